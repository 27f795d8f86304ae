package androidx.cardview;

public final class R {
    private R() {
    }

    /**
     * Attributes field for {@link androidx.cardview.widget.CardView} component.
     */
    public static final class attr {
        /**
         * <p>card background color
         */
        public static final int cardBackgroundColor = 0x7f030084;
        /**
         * <p>card corner radius
         */
        public static final int cardCornerRadius = 0x7f030085;
        /**
         * <p>card elevation
         */
        public static final int cardElevation = 0x7f030086;
        /**
         * <p>card max elevation
         */
        public static final int cardMaxElevation = 0x7f030088;
        /**
         * <p>if card prevents corner overlap
         */
        public static final int cardPreventCornerOverlap = 0x7f030089;
        /**
         * <p>if card uses compat padding
         */
        public static final int cardUseCompatPadding = 0x7f03008a;
        /**
         * <p>card view theme
         */
        public static final int cardViewStyle = 0x7f03008b;
        /**
         * <p>content padding
         */
        public static final int contentPadding = 0x7f0300ec;
        /**
         * <p>content padding bottom
         */
        public static final int contentPaddingBottom = 0x7f0300ed;
        /**
         * <p>content padding left
         */
        public static final int contentPaddingLeft = 0x7f0300ef;
        /**
         * <p>content padding right
         */
        public static final int contentPaddingRight = 0x7f0300f0;
        /**
         * <p>content padding top
         */
        public static final int contentPaddingTop = 0x7f0300f2;

        private attr() {
        }
    }

    /**
     * Colors field for {@link androidx.cardview.widget.CardView} component.
     */
    public static final class color {
        /**
         * <p>dark background color for CardView
         */
        public static final int cardview_dark_background = 0x7f05002d;
        /**
         * <p>light background color for CardView
         */
        public static final int cardview_light_background = 0x7f05002e;
        /**
         * <p>shadow end color for CardView
         */
        public static final int cardview_shadow_end_color = 0x7f05002f;
        /**
         * <p>shadow start color for CardView
         */
        public static final int cardview_shadow_start_color = 0x7f050030;

        private color() {
        }
    }

    /**
     * Dimension field for {@link androidx.cardview.widget.CardView} component.
     */
    public static final class dimen {
        /**
         * <p>compat inset shadow for CardView
         */
        public static final int cardview_compat_inset_shadow = 0x7f06005b;
        /**
         * <p>default elevation for CardView
         */
        public static final int cardview_default_elevation = 0x7f06005c;
        /**
         * <p>default corner radius for CardView
         */
        public static final int cardview_default_radius = 0x7f06005d;

        private dimen() {
        }
    }

    /**
     * Styles field for {@link androidx.cardview.widget.CardView} component.
     */
    public static final class style {
        /**
         * <p>root theme for the CardView with all default values
         */
        public static final int Base_CardView = 0x7f0f000e;
        /**
         * <p>default CardView theme
         */
        public static final int CardView = 0x7f0f00e5;
        /**
         * <p>default CardView theme for dark color based applications
         */
        public static final int CardView_Dark = 0x7f0f00e6;
        /**
         * <p>default CardView theme for light color based applications
         */
        public static final int CardView_Light = 0x7f0f00e7;

        private style() {
        }
    }

    /**
     * Styleable field for {@link androidx.cardview.widget.CardView} component.
     * The index variable relative to the same name component is used for the styleable acquisition.
     */
    public static final class styleable {
        /**
         * <p>Attributes that can be used with a CardView.
         * @attr  minWidth
         * @attr  minHeight
         * @attr  cardBackgroundColor
         * @attr  cardCornerRadius
         * @attr  cardElevation
         * @attr  cardMaxElevation
         * @attr  cardPreventCornerOverlap
         * @attr  cardUseCompatPadding
         * @attr  contentPadding
         * @attr  contentPaddingBottom
         * @attr  contentPaddingLeft
         * @attr  contentPaddingRight
         * @attr  contentPaddingTop
         */
        public static final int[] CardView = {
                0x0101013f, 0x01010140, 0x7f030084, 0x7f030085, 0x7f030086,
                0x7f030088, 0x7f030089, 0x7f03008a, 0x7f0300ec, 0x7f0300ed,
                0x7f0300ef, 0x7f0300f0, 0x7f0300f2
        };
        /**
         * <p>This symbol is the offset where {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name android:minHeight
         */
        public static final int CardView_android_minHeight = 1;
        /**
         * <p>This symbol is the offset where {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name android:minWidth
         */
        public static final int CardView_android_minWidth = 0;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#cardBackgroundColor} attribute's value
         * can be found in the {@link #CardView} array.
         * @attr name androidx.cardview:cardBackgroundColor
         */
        public static final int CardView_cardBackgroundColor = 2;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#cardCornerRadius} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardCornerRadius
         */
        public static final int CardView_cardCornerRadius = 3;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#cardElevation} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardElevation
         */
        public static final int CardView_cardElevation = 4;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#cardMaxElevation} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardMaxElevation
         */
        public static final int CardView_cardMaxElevation = 5;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#cardPreventCornerOverlap} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardPreventCornerOverlap
         */
        public static final int CardView_cardPreventCornerOverlap = 6;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#cardUseCompatPadding} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:cardUseCompatPadding
         */
        public static final int CardView_cardUseCompatPadding = 7;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#contentPadding} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPadding
         */
        public static final int CardView_contentPadding = 8;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#contentPaddingBottom} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPaddingBottom
         */
        public static final int CardView_contentPaddingBottom = 9;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#contentPaddingLeft} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPaddingLeft
         */
        public static final int CardView_contentPaddingLeft = 10;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#contentPaddingRight} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPaddingRight
         */
        public static final int CardView_contentPaddingRight = 11;
        /**
         * <p>This symbol is the offset where {@link
         * androidx.cardview.R.attr#contentPaddingTop} attribute's value
         * can be found in the {@link #CardView} array.
         *
         * @attr name androidx.cardview:contentPaddingTop
         */
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
