package com.example.aspirationpc_3.videodownloadecopy.view;

/**
 * The lists implement its listener; renameFromDialog() reloads them after a rename.
 */
public class dialog_rename {

    public interface OnCompleteListener {
        void renameFromDialog();
    }
}
