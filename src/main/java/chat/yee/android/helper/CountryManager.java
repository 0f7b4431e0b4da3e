/*
 * Supplies the list of countries, read from the country_code.json asset, and the country that
 * matches the device. getCountries parses the asset lazily and caches it. getSelectedCountry uses
 * that list to match the device's country code, falling back to a built-in United States entry.
 * The selected country is cached after its first lookup.
 */
package chat.yee.android.helper;

import android.text.TextUtils;

import chat.yee.android.base.CCApplication;
import chat.yee.android.data.Country;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class CountryManager {

    private static CountryManager instance;
    private List<Country> countries;
    private Country selectedCountry;

    public static CountryManager getInstance() {
        if (instance == null) {
            synchronized (CountryManager.class) {
                if (instance == null) {
                    instance = new CountryManager();
                }
            }
        }
        return instance;
    }

    private CountryManager() {

    }

    /**
     * Retries the asset load on every call while the cached list is null or empty, so a failed
     * parse is attempted again next time.
     */
    public List<Country> getCountries() {
        if (countries == null || countries.isEmpty()) {
            countries = loadCountriesFromAssets();
        }
        return countries;
    }

    /**
     * Caches whatever detectCurrentCountry returns, including the default entry, so detection runs
     * only once per instance.
     */
    public Country getSelectedCountry() {
        if (selectedCountry == null) {
            selectedCountry = detectCurrentCountry();
        }
        return selectedCountry;
    }

    /**
     * Lines are joined without separators before being parsed as a JSON array of Country. An empty
     * file or any exception, whether from opening, reading or parsing, yields null.
     */
    private List<Country> loadCountriesFromAssets() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    CCApplication.getInstance().getResources().getAssets()
                            .open("country_code.json")));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();

            String countryString = stringBuilder.toString();
            if (TextUtils.isEmpty(countryString)) {
                return null;
            }
            Type type = new TypeToken<List<Country>>() {
            }.getType();
            return JsonUtils.fromJson(countryString, type);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Compares the device code with each country's locale by exact, case-sensitive equality; for
     * example "US" matches locale "US" but not "us". Null entries are skipped. A missing code, a
     * missing list or no match all give the default.
     */
    private Country detectCurrentCountry() {
        String locale = DeviceUtils.getCountryCode();
        if (TextUtils.isEmpty(locale)) {
            return getDefaultCountry();
        }

        List<Country> countryList = getCountries();
        if (countryList == null || countryList.isEmpty()) {
            return getDefaultCountry();
        }

        for (Country country : countryList) {
            if (country == null) {
                continue;
            }
            String localeTmp = country.getLocale();
            if (locale.equals(localeTmp)) {
                return country;
            }
        }
        return getDefaultCountry();
    }

    /**
     * Builds a new object on each call, so callers can modify it without affecting other callers.
     */
    public Country getDefaultCountry() {
        Country country = new Country();
        country.setCode("1");
        country.setEn("United States");
        country.setInitial("U");
        country.setLocale("US");
        country.setIcon("flag_us");
        country.setZh("美国");
        return country;
    }
}
