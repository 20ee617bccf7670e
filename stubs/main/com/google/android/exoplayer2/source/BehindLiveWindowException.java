// Stand-in for ExoPlayer 2.9's BehindLiveWindowException: the source error callers recover from.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
