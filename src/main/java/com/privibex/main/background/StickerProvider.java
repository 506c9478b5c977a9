/*
 * Maps a content URI to a file inside files/stickers by its last path segment and serves that file
 * read only. openFile opens the file. query returns a cursor with the file's name and size, an
 * empty cursor when the file does not exist, and null when the name is refused. Every URI reports
 * the type image/png, and insert, delete and update all throw.
 */
package com.privibex.main.background;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files under the app's files/stickers folder to other apps, read only:
 * content://com.priviBex.main.background.StickerProvider/NAME opens files/stickers/NAME.
 */
public class StickerProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    // There is nothing to set up, because the folder is looked up on each request.
    return true;
  }

  private File fileOf(Uri uri) throws FileNotFoundException {
    String name = uri.getLastPathSegment();
    // A null segment, or any name containing "..", throws FileNotFoundException. For example,
    // "a..png" is refused as well.
    if (name == null || name.contains("..")) {
      throw new FileNotFoundException(String.valueOf(uri));
    }
    return new File(new File(getContext().getFilesDir(), "stickers"), name);
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    // The mode argument is ignored and the file always opens read only. A missing file makes open
    // throw FileNotFoundException.
    return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
  }

  @Override
  public String getType(Uri uri) {
    return "image/png";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    File file;
    try {
      file = fileOf(uri);
    } catch (FileNotFoundException e) {
      return null;
    }
    MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
    // A missing file gives an empty cursor rather than null, so callers tell "absent" from
    // "refused" by row count.
    if (file.exists()) {
      cursor.addRow(new Object[] {file.getName(), file.length()});
    }
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("read only");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("read only");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("read only");
  }
}
