/*
 * Lets the image loader open thumbnail URIs, which its base downloader has no scheme for. It
 * unwraps them with ThumbnailImageDecoder.decodeThumbnailUri and opens the original URI instead.
 * The decoder still receives the thumbnail URI and decides between the media store thumbnail and
 * this stream.
 */
package com.peldatia.android.jjalbangsticker;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image loader downloader. For a thumbnail URI (ThumbnailImageDecoder.encodeThumbnailUri) it gives
 * the stream of the image the thumbnail stands for; http and file URIs load as usual.
 */
public class ThumbnailImageDownloader extends BaseImageDownloader {

    public ThumbnailImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        ThumbnailImageDecoder.ThumbnailInfo info = ThumbnailImageDecoder.decodeThumbnailUri(imageUri);
        // The unwrapped URI goes back through getStream, so it is opened by its own scheme, for
        // example as a file or over http.
        if (info != null)
            return getStream(info.uri, extra);
        return super.getStreamFromOtherSource(imageUri, extra);
    }
}
