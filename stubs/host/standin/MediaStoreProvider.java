/*
 * Stand-in for the device's media store (Robolectric has none), registered for the "media"
 * authority by the start and the tests. It lists the image files on the emulated external storage
 * (_id, _data, in the order asked) and serves each file, which is what MediaStore's thumbnail
 * calls read.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the device's media store, rows are numbered from 1 in the order files are first seen,
 * sorted by modification time and then path, so the oldest photo gets id 1. Insert, update and
 * delete always throw.
 */
public class MediaStoreProvider extends ContentProvider {
    /** Ids stay with their file for the provider's life, as a scanner's rows do. */
    private final Map<String, Long> ids = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized List<File> scan() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        files.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getPath));
        for (File file : files)
            ids.computeIfAbsent(file.getPath(), path -> (long) ids.size() + 1);
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null)
            return;
        for (File child : children) {
            if (child.isDirectory())
                collect(child, files);
            else if (mimeType(child) != null)
                files.add(child);
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png"))
            return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
            return "image/jpeg";
        if (name.endsWith(".gif"))
            return "image/gif";
        return null;
    }

    private File find(Uri uri) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        for (File file : scan()) {
            if (ids.get(file.getPath()) == id)
                return file;
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        List<Object[]> rows = new ArrayList<>();
        for (File file : scan()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? file.getPath() : ids.get(file.getPath());
            rows.add(row);
        }
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            int column = indexOf(columns, order[0]);
            @SuppressWarnings("unchecked")
            Comparator<Object[]> byColumn = Comparator.comparing(row -> (Comparable<Object>) row[column]);
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows)
            cursor.addRow(row);
        return cursor;
    }

    private static int indexOf(String[] columns, String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(column))
                return i;
        }
        throw new IllegalArgumentException("sort column not asked for: " + column);
    }

    @Override
    public String getType(Uri uri) {
        try {
            return mimeType(find(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The asked mode is ignored, and the file always opens read-only.
        return ParcelFileDescriptor.open(find(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only media store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store");
    }
}
