/*
 * Describes why a native load produced nothing: code 1 is an inactive app placement, 2 is no
 * mapped ad placement, and 3 is every placement returning empty. Other codes leave message null.
 */
package com.ralrilin.privacy;

public final class PlacementError {
    PlacementError(int code) {
        this.code = code;
        switch (code) {
            case 1:
                message = "appPlacement is deactive";
                break;
            case 2:
                message = "cannot find adPlacement";
                break;
            case 3:
                message = "adPlacement return null";
                break;
        }
    }

    private int code;
    private String message;
}
