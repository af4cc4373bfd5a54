package com.torbeno.android.agm.lib.base;

public final class R {
    public static final class attr {
        public static final int actualImageScaleType = 2130772177;
        public static final int backgroundImage = 2130772178;
        public static final int fadeDuration = 2130772166;
        public static final int failureImage = 2130772172;
        public static final int failureImageScaleType = 2130772173;
        public static final int overlayImage = 2130772179;
        public static final int placeholderImage = 2130772168;
        public static final int placeholderImageScaleType = 2130772169;
        public static final int pressedStateOverlayImage = 2130772180;
        public static final int progressBarAutoRotateInterval = 2130772176;
        public static final int progressBarImage = 2130772174;
        public static final int progressBarImageScaleType = 2130772175;
        public static final int retryImage = 2130772170;
        public static final int retryImageScaleType = 2130772171;
        public static final int roundAsCircle = 2130772181;
        public static final int roundBottomLeft = 2130772186;
        public static final int roundBottomRight = 2130772185;
        public static final int roundTopLeft = 2130772183;
        public static final int roundTopRight = 2130772184;
        public static final int roundWithOverlayColor = 2130772187;
        public static final int roundedCornerRadius = 2130772182;
        public static final int roundingBorderColor = 2130772189;
        public static final int roundingBorderWidth = 2130772188;
        public static final int viewAspectRatio = 2130772167;
    }
    public static final class id {
        public static final int center = 2131492910;
        public static final int centerCrop = 2131492927;
        public static final int centerInside = 2131492928;
        public static final int fitCenter = 2131492929;
        public static final int fitEnd = 2131492930;
        public static final int fitStart = 2131492931;
        public static final int fitXY = 2131492932;
        public static final int focusCrop = 2131492933;
        public static final int none = 2131492890;
    }
    public static final class styleable {
        public static final int[] GenericDraweeView = { 0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd };
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;
    }
}
