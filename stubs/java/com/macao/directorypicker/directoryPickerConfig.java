/*
 * Stand-in for the directory-picker library (com.macao.directorypicker), which no registry serves.
 * Only the members that the app uses.
 */
package com.macao.directorypicker;

/**
 * Keys of the picker's extras; callers pass them through String.valueOf().
 */
public class directoryPickerConfig {
    public static final int GET_DIRECTORY_FROM_RESULTS = 101;
    public static final int CREATE_NEW_DIRECTORY_WITH_THIS_NAME = 102;
    public static final int ALLOW_READ_EXTERNAL_STORAGE = 103;
    public static final int ACTIVITY_CODE_REQUEST = 104;
}
