/*
 * Keeps a group's expanded state in the fragment's expandStates map by title, true for the primary
 * action and false for the secondary. LoadFirstMessageTask attaches it to the groups it creates,
 * so those groups share the map with loadMessages.
 */
package com.ralrilin.privacy;

final class ExpandStateListener2 implements ContactGroupItem.GroupActionListener{
    final PrivateMessageFragment fragment;

    ExpandStateListener2(PrivateMessageFragment fragment) {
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
