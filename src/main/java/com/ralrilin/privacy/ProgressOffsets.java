package com.ralrilin.privacy;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public final class ProgressOffsets {
    OffsetSpec start;
    OffsetSpec end;

    public ProgressOffsets(OffsetSpec start, OffsetSpec end) {
        this.start = start;
        this.end = end;
    }

    public final static class OffsetSpec {
        private long baseOffset;
        private long percent;
        private String mediaKey;
        private CreativeRegistry source;

        /**
         * Computes offset spec as a base offset plus a percentage of total video duration.
         *
         * @param baseOffset offset in seconds
         * @param percent    percentage of total video duration
         * @param mediaKey   video media key.
         * @param element    registry used to look up the video by its media key
         */
        public OffsetSpec(long baseOffset, long percent, String mediaKey, CreativeRegistry element) {
            this.baseOffset = baseOffset;
            this.percent = percent;
            this.mediaKey = mediaKey;
            this.source = element;
        }

        /**
         * Returns baseOffset plus percent of the video length, in seconds. For example, a base of
         * 2, 50 percent and a 30000 ms video give 2 + 30 × 0.5 = 17.
         */
        public final long computeOffset() throws IOException {
            long offset = baseOffset;
            final ViewNode child = this.source.find(this.mediaKey);
            // Without a matching video or URL, only the base offset is returned.
            if (child != null && child instanceof VideoAd) {
                final VideoAd videoCreative = (VideoAd) child;
                if (videoCreative != null) {
                    final String url = videoCreative.getMedia().getUrl();
                    if (url != null) {
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        try {
                            metadataRetriever.setDataSource(url);
                            // A missing duration makes Integer.valueOf throw; the retriever is
                            // still released.
                            final long durationMs = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).intValue();
                            final double fraction = percent * 1.0 / 100.0;
                            // Integer division drops sub-second milliseconds before the percentage is
                            // applied.
                            offset = (long) (durationMs / 1000L * fraction + offset);
                        } finally {
                            metadataRetriever.release();
                        }
                    }
                }
            }
            return offset;
        }
    }
}
