/*
 * Keeps a group's expanded state in the fragment's expandStates map by title: the primary action
 * stores true and the secondary stores false. loadMessages reads the map, so a rebuilt group keeps
 * the state the user last chose.
 */
package com.ralrilin.privacy;

final class ExpandStateListener implements ContactGroupItem.GroupActionListener{
    final PrivateMessageFragment fragment;

    ExpandStateListener(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrimaryAction(String title) {
        fragment.expandStates.put(title, true);
    }

    @Override
    public final void onSecondaryAction(String title) {
        fragment.expandStates.put(title, false);
    }
}
