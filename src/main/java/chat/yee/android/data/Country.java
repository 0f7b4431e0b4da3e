package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * A country of the phone-code list (assets/country_code.json): dialling code, English and Chinese
 * names, initial letter, locale and flag drawable name. first marks the first country of its letter
 * group.
 */
public class Country {

    @SerializedName("code")
    private String code;

    @SerializedName("en")
    private String en;

    @SerializedName("zh")
    private String zh;

    @SerializedName("initial")
    private String initial;

    @SerializedName("locale")
    private String locale;

    @SerializedName("icon")
    private String icon;

    @SerializedName("first")
    private boolean first;

    public String getCode() {
        return code;
    }

    public String getEn() {
        return en;
    }

    public String getInitial() {
        return initial;
    }

    public String getLocale() {
        return locale;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isFirst() {
        return first;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
