package com.bridazo.test.utils.vector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import com.bridazo.test.util.AnalyticsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the robot drawing of the promote pages from the asset robot.json: its size and its named
 * parts, each a filled polygon of a colour.
 */
public class RobotAssetLoader {
    static final String ASSET = "robot.json";

    /** The drawing; an unreadable asset gives a drawing with no parts. */
    public RobotModel load(Context context) {
        RobotModel model = new RobotModel();
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            model.width = (float) json.getDouble("width");
            model.height = (float) json.getDouble("height");
            JSONArray parts = json.getJSONArray("parts");
            for (int i = 0; i < parts.length(); i++) {
                JSONObject item = parts.getJSONObject(i);
                RobotPart part = new RobotPart();
                part.name = item.getString("name");
                part.color = Color.parseColor(item.getString("color"));
                JSONArray points = item.getJSONArray("points");
                for (int j = 0; j + 1 < points.length(); j += 2) {
                    part.points.add(new PointF((float) points.getDouble(j), (float) points.getDouble(j + 1)));
                }
                model.parts.add(part);
            }
        } catch (IOException | JSONException e) {
            AnalyticsLogger.log("RobotAssetLoader", "robot drawing unreadable: " + e);
        }
        return model;
    }

    public static class RobotModel {
        public float width = 1;
        public float height = 1;
        public final List<RobotPart> parts = new ArrayList<>();

        /** Moves every point of the drawing by the matrix. */
        public void transform(Matrix matrix) {
            for (RobotPart part : parts) {
                float[] xy = new float[part.points.size() * 2];
                for (int i = 0; i < part.points.size(); i++) {
                    xy[2 * i] = part.points.get(i).x;
                    xy[2 * i + 1] = part.points.get(i).y;
                }
                matrix.mapPoints(xy);
                for (int i = 0; i < part.points.size(); i++) {
                    part.points.get(i).set(xy[2 * i], xy[2 * i + 1]);
                }
            }
        }

        public void updatePaths() {
            for (RobotPart part : parts) {
                part.updatePath();
            }
        }
    }

    public static class RobotPart {
        public String name;
        public int color;
        public final List<PointF> points = new ArrayList<>();
        public final Path path = new Path();

        /** Redraws the outline through the points as they stand. */
        public void updatePath() {
            path.reset();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    path.moveTo(points.get(i).x, points.get(i).y);
                } else {
                    path.lineTo(points.get(i).x, points.get(i).y);
                }
            }
            path.close();
        }
    }
}
