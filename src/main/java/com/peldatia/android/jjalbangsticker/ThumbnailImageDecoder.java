/*
 * Decodes images for the image loader and gives special handling to "thumbnail" URIs built by
 * encodeThumbnailUri. ThumbnailImageDownloader and this decoder share decodeThumbnailUri. The
 * downloader opens the stream of the wrapped original URI. decode sees the thumbnail URI itself
 * and asks the media store for a MINI_KIND thumbnail by the encoded id first.
 */
package com.peldatia.android.jjalbangsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * Image loader decoder. A thumbnail URI (encodeThumbnailUri) is decoded from the media store's
 * thumbnail of its id; when the store has none, and for every other URI, the stream from the
 * downloader is decoded as usual.
 */
public class ThumbnailImageDecoder extends BaseImageDecoder {
    static final String SCHEME = "thumbnail";
    private static final String QUERY_URI = "uri";

    private Context mContext;

    public ThumbnailImageDecoder(Context context, boolean loggingEnabled) {
        super(loggingEnabled);
        mContext = context;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        ThumbnailInfo info = decodeThumbnailUri(decodingInfo.getImageUri());
        if (info != null) {
            // Only the id is used for this lookup; the wrapped uri is ignored here.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), info.id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (bitmap != null)
                return bitmap;
        }
        // Reached for non-thumbnail URIs and whenever the store returns null; the base decoder
        // then reads the stream the downloader opened for the original image.
        return super.decode(decodingInfo);
    }

    /**
     * E.g. file:///sdcard/DCIM/a.jpg with id 12 gives thumbnail://12?uri=file%3A%2F%2F%2Fsdcard%2FDCIM%2Fa.jpg
     */
    public static Uri encodeThumbnailUri(Uri uri, long id) {
        // The id becomes the authority and the original URI goes into a percent-encoded query
        // parameter, so any URI string survives the round trip through decodeThumbnailUri.
        return new Uri.Builder().scheme(SCHEME).authority(Long.toString(id))
                .appendQueryParameter(QUERY_URI, uri.toString()).build();
    }

    /**
     * Null when the string is not a thumbnail URI.
     */
    public static ThumbnailInfo decodeThumbnailUri(String thumbnailUri) {
        Uri uri = Uri.parse(thumbnailUri);
        if (!TextUtils.equals(uri.getScheme(), SCHEME))
            return null;
        ThumbnailInfo info = new ThumbnailInfo();
        info.id = Long.parseLong(uri.getAuthority());
        // getQueryParameter undoes the percent-encoding and returns null when the uri parameter is
        // absent.
        info.uri = uri.getQueryParameter(QUERY_URI);
        return info;
    }

    public static class ThumbnailInfo {
        public long id;
        public String uri;
    }
}
