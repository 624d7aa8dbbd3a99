package com.pelratix.housecare;

public final class R {

    public static final class array {
        public static final int category_arry = 2131034112;
    }

    public static final class attr {
        public static final int backgroundColor = 2130771968;
        public static final int keywords = 2130771970;
        public static final int primaryTextColor = 2130771969;
        public static final int refreshInterval = 2130771972;
        public static final int spots = 2130771971;
    }

    public static final class drawable {
        public static final int back = 2130837504;
        public static final int bkcolor = 2130837518;
        public static final int btnbkcolor = 2130837519;
        public static final int cart = 2130837505;
        public static final int category = 2130837506;
        public static final int clear = 2130837507;
        public static final int favorite = 2130837508;
        public static final int help = 2130837509;
        public static final int ic_launcher = 2130837510;
        public static final int know = 2130837511;
        public static final int logo = 2130837512;
        public static final int next = 2130837513;
        public static final int query = 2130837514;
        public static final int warning = 2130837515;
        public static final int zpage_indicator = 2130837516;
        public static final int zpage_indicator_focused = 2130837517;
    }

    public static final class id {
        public static final int LogoImageView = 2131099668;
        public static final int adContainer = 2131099667;
        public static final int categoryGridView = 2131099649;
        public static final int categoryIcon = 2131099651;
        public static final int categoryText = 2131099652;
        public static final int categoryUrl = 2131099653;
        public static final int columnName = 2131099648;
        public static final int content = 2131099660;
        public static final int domobAd = 2131099650;
        public static final int fresh = 2131099661;
        public static final int guideCategory = 2131099663;
        public static final int guideLayout = 2131099657;
        public static final int guideListView = 2131099665;
        public static final int guidePages = 2131099655;
        public static final int linearLayout01 = 2131099654;
        public static final int loading = 2131099666;
        public static final int menuIcon = 2131099670;
        public static final int menuListView = 2131099669;
        public static final int menuText = 2131099671;
        public static final int queryEditText = 2131099664;
        public static final int sv = 2131099659;
        public static final int title = 2131099658;
        public static final int url = 2131099662;
        public static final int viewGroup = 2131099656;
    }

    public static final class layout {
        public static final int category = 2130903040;
        public static final int categorylist = 2130903041;
        public static final int categorys = 2130903042;
        public static final int details = 2130903043;
        public static final int guideinfo = 2130903044;
        public static final int guides = 2130903045;
        public static final int help = 2130903046;
        public static final int main = 2130903047;
        public static final int menulist = 2130903048;
    }

    public static final class string {
        public static final int app_name = 2130968576;
        public static final int category = 2130968581;
        public static final int favorite = 2130968580;
        public static final int help = 2130968583;
        public static final int hint = 2130968582;
        public static final int loading = 2130968577;
        public static final int next = 2130968579;
        public static final int prev = 2130968578;
    }

    public static final class styleable {
        public static final int cn_domob_android_ads_DomobAdView_backgroundColor = 0;
        public static final int cn_domob_android_ads_DomobAdView_keywords = 2;
        public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 1;
        public static final int cn_domob_android_ads_DomobAdView_refreshInterval = 4;
        public static final int cn_domob_android_ads_DomobAdView_spots = 3;
        public static final int[] cn_domob_android_ads_DomobAdView = {R.attr.backgroundColor, R.attr.primaryTextColor, R.attr.keywords, R.attr.spots, R.attr.refreshInterval};
    }
}
