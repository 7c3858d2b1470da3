/*
 * Builds the phone-side settings screen for the watch face as a list of preferences, and writes
 * each choice back to the settings store, which commits it to the watch through the Google API
 * client. onActivityCreated gets the settings and weather stores from the application, registers
 * listeners on them and starts a reload. Every store update and every purchase-data update calls
 * initScreen, which empties one reused PreferenceScreen and refills it from the stores' current
 * values. Each preference's change listener calls a store setter and then commit, and a failed
 * commit is reported as a toast. Night mode times and the two clock offsets are set through
 * chained dialogs that share one scratch Calendar, and the temperature unit goes to the weather
 * service rather than the settings store.
 */
package de.telvaro.smartwatch.mobile.app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherStore;
import co.caldevo.library.mobile.ui.preferences.ColorListPreference;
import co.caldevo.library.mobile.weather.WeatherCheckingService;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.model.datastores.StoreSyncFailedException;
import co.caldevo.mobile.library.R;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.WatchApplication;
import de.telvaro.smartwatch.mobile.app.model.ChronoPosition;
import de.telvaro.smartwatch.mobile.app.model.HandThickness;
import de.telvaro.smartwatch.mobile.app.model.LogoType;
import de.telvaro.smartwatch.mobile.app.model.NightModeOption;
import de.telvaro.smartwatch.mobile.app.model.SettingsStore;
import de.telvaro.smartwatch.mobile.app.ui.activities.MainActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Must be hosted by MainActivity, because getGoogleApiClient and the buy button cast getActivity()
 * to it; any other host throws ClassCastException on the first commit or purchase click.
 */
public class SettingsFragment extends PreferenceFragment {
    /**
     * Kept as a field, unlike the other lists, because its own change listener reaches it through
     * the field. Every initScreen assigns a fresh instance.
     */
    private ListPreference mTemperatureFormatPreference;

    /**
     * Created by the first initScreen that finds an attached activity and reused afterwards; later
     * rebuilds clear it with removeAll instead of creating a new screen.
     */
    private PreferenceScreen mPreferenceScreen;

    /**
     * Set in onActivityCreated. initScreen and the night mode summary read sunrise and sunset from
     * this store.
     */
    private WeatherStore mWeatherStore;

    /**
     * Set in onActivityCreated. Every preference reads its value from here and writes back through
     * a setter followed by commit, so nothing in initScreen works before that call.
     */
    private SettingsStore mSettingsStore;

    /**
     * Parallel arrays that setupPositionEntries fills lazily in ChronoPosition.values() order, so
     * index i holds the display name and the stored key of the same position. All four dial lists
     * share them.
     */
    private String[] mPositionEntries;

    private String[] mPositionEntryValues;

    /**
     * Scratch calendar shared by the second-time and 24h-indicator pickers. Each click first
     * resets it with setTimeInMillis, so no hour or minute carries over from an earlier dialog.
     */
    private final Calendar mTmpCalendar = Calendar.getInstance();

    /**
     * Four labels in the same order as mNightModeEntryValues. SHOW_AT_SUNRISE_SUNSET has no entry
     * and can only be reached through the dialog that opens when SHOW_AT_TIME is picked.
     */
    private String[] mNightModeOptionEntries = new String[]{
            NightModeOption.SHOW_WHEN_IN_AMBIENT.getLabel(),
            NightModeOption.ALWAYS_SHOW.getLabel(), NightModeOption.NEVER_SHOW.getLabel(),
            NightModeOption.SHOW_AT_TIME.getLabel()
    };

    /**
     * Keys are held as strings because ListPreference values are strings; the change listener
     * turns them back with Integer.parseInt and NightModeOption.getByKey.
     */
    private String[] mNightModeEntryValues = new String[]{
            Integer.toString(NightModeOption.SHOW_WHEN_IN_AMBIENT.getKey()),
            Integer.toString(NightModeOption.ALWAYS_SHOW.getKey()),
            Integer.toString(NightModeOption.NEVER_SHOW.getKey()),
            Integer.toString(NightModeOption.SHOW_AT_TIME.getKey())
    };

    /**
     * Index 0 is Fahrenheit and index 1 is Celsius, matching mTemperatureFormatEntryValues
     * position by position.
     */
    private String[] mTemperatureFormatEntries = new String[]{
            "Fahrenheit", "Celsius"
    };

    private String[] mTemperatureFormatEntryValues = new String[]{
            TemperatureFormat.FAHRENHEIT.getKey(), TemperatureFormat.CELSIUS.getKey()
    };

    /**
     * Labels in the same order as mHandTypeEntryValues: THIN first, then BOLD.
     */
    private String[] mHandTypeEntries = new String[]{
            HandThickness.THIN.getLabel(), HandThickness.BOLD.getLabel()
    };

    /**
     * String forms of the int keys, parsed back with Integer.parseInt when the selection changes.
     */
    private String[] mHandTypeEntryValues = new String[]{
            Integer.toString(HandThickness.THIN.getKey()),
            Integer.toString(HandThickness.BOLD.getKey())
    };

    /**
     * Labels in the same order as mLogoTypeEntryValues: SHIELD first, then SKULL.
     */
    private String[] mLogoTypeEntries = new String[]{
            LogoType.SHIELD.getLabel(), LogoType.SKULL.getLabel()
    };

    private String[] mLogoTypeEntryValues = new String[]{
            Integer.toString(LogoType.SHIELD.getKey()), Integer.toString(LogoType.SKULL.getKey())
    };

    /**
     * Entries and values are the same strings, from 6 down to 1, so the brightness summary is
     * built directly as "level: N" instead of through setSummary.
     */
    private String[] mBrightnessEntries = new String[]{
            "6", "5", "4", "3", "2", "1"
    };

    private String[] mBrightnessEntryValues = new String[]{
            "6", "5", "4", "3", "2", "1"
    };

    /**
     * Labels for the two date types; the array below gives their stored codes in the same order.
     */
    private String[] mDateTypeEntries = new String[]{
            "Month", "Day of week"
    };

    /**
     * The order matches mDateTypeEntries: "Month" stores DATE_TYPE_MONTH and "Day of week"
     * stores DATE_TYPE_DAY_OF_WEEK, the values that setDateType receives.
     */
    private String[] mDateTypeEntryValues = new String[]{
            String.valueOf(SettingsStore.DATE_TYPE_MONTH),
            String.valueOf(SettingsStore.DATE_TYPE_DAY_OF_WEEK)
    };

    /**
     * Seven labels in the same order as mColorValues, so label i names the color pair that value i
     * selects.
     */
    private String[] mColorEntries = new String[]{
            "Green/Orange", "Brown/Beige", "Beige/Green", "Blue/Red", "Gray/Blue", "Blue/Yellow", "Red/Turquoise"
    };

    /**
     * Primary ambient colors offered by the list. Each one is also a key in mSecondaryColors,
     * which supplies its partner color.
     */
    private String[] mColorValues = new String[]{
            "#32cf7c", "#c78646", "#cccfa4", "#74c1df", "#9f9f9f", "#42acaa", "#d52a33"
    };

    /**
     * Filled in the constructor and read by the color change listener. A primary color with no key
     * here would store a null secondary color.
     */
    private HashMap<String, String> mSecondaryColors = new HashMap<>();

    /**
     * Purchase state is written only by updateBuyData.
     */
    private boolean mIsBuyShown = false;

    private boolean mIsBought = false;

    private String mBuyPrice = null;

    /**
     * Item id that mBuyButtonListener passes to MainActivity.buyItem; while it is null, a click
     * does nothing.
     */
    private String mItemSku = null;

    /**
     * Every commit in this fragment uses this callback, so any failed sync to the watch shows the
     * same toast.
     */
    private DataItemStore.Callback mCommitErrorCallback = new DataItemStore.Callback() {
        @Override
        public void onError(StoreSyncFailedException e) {
            Toast.makeText(getActivity(), "Couldn't communicate with watch.", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Used for the reloadAll call in onActivityCreated; a failed reload shows this toast, and the
     * screen keeps the values it was built from.
     */
    private DataItemStore.Callback mReloadErrorCallback = new DataItemStore.Callback() {
        @Override
        public void onError(StoreSyncFailedException e) {
            Toast.makeText(getActivity(), "Couldn't load settings.", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Rebuilds the whole screen on any update, whether or not remoteChange is set.
     */
    private DataItemStore.DataItemStoreListener mDefaultStoreListener
            = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean remoteChange) {
            initScreen();
        }
    };

    /**
     * Registered on the settings store, so any update the store reports rebuilds every preference
     * from the stored values.
     */
    private DataItemStore.DataItemStoreListener mSettingsStoreListener
            = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean remoteChange) {
            initScreen();
        }
    };

    /**
     * Registered on the weather store so the sunrise and sunset times in the night mode summary
     * are redrawn when weather data changes.
     */
    private DataItemStore.DataItemStoreListener mWeatherStoreListener
            = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean remoteChange) {
            initScreen();
        }
    };

    /**
     * Forwards the current item id to the hosting MainActivity. Because the listener reads
     * mItemSku at click time, it always uses the id from the latest updateBuyData.
     */
    private View.OnClickListener mBuyButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mItemSku != null) {
                ((MainActivity) getActivity()).buyItem(mItemSku);
            }
        }
    };

    /**
     * Builds the primary-to-secondary color table. Its seven keys are exactly the seven strings in
     * mColorValues.
     */
    public SettingsFragment() {
        mSecondaryColors.put("#32cf7c", "#f26522");
        mSecondaryColors.put("#c78646", "#fde9c6");
        mSecondaryColors.put("#cccfa4", "#65c24f");
        mSecondaryColors.put("#74c1df", "#da0e07");
        mSecondaryColors.put("#9f9f9f", "#36bafb");
        mSecondaryColors.put("#42acaa", "#e5d51d");
        mSecondaryColors.put("#d52a33", "#58c2b4");
    }

    /**
     * Needs an attached fragment, since getString resolves each position's name resource.
     * initScreen calls it only after checking for an activity and only while mPositionEntries is
     * null, so it runs once per fragment instance.
     */
    private void setupPositionEntries() {
        ChronoPosition[] positions = ChronoPosition.values();
        int positionsQuantity = positions.length;
        mPositionEntries = new String[positionsQuantity];
        mPositionEntryValues = new String[positionsQuantity];
        for (int i = 0; i < positionsQuantity; i++) {
            mPositionEntries[i] = getString(positions[i].getNameRes());
            mPositionEntryValues[i] = positions[i].getKey();
        }
    }

    /**
     * Inflates the library's settings layout in place of the default one and paints its root dark
     * gray, rgb(26, 26, 26).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        root.setBackgroundColor(Color.rgb(26, 26, 26));

        return root;
    }

    /**
     * The listeners are registered before initScreen and reloadAll, so values that arrive from the
     * reload trigger another rebuild. The first initScreen shows whatever the stores already hold.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WatchApplication app = WatchApplication.getInstance();
        mSettingsStore = app.getSettingsStore();
        mWeatherStore = app.getWeatherStore();
        mSettingsStore.registerListener(mSettingsStoreListener);
        mWeatherStore.registerListener(mWeatherStoreListener);
        initScreen();
        app.getStoreContainer().reloadAll(getGoogleApiClient(), mReloadErrorCallback);
    }

    /**
     * The null checks cover a fragment destroyed before onActivityCreated assigned the stores.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSettingsStore != null) {
            mSettingsStore.unregisterListener(mSettingsStoreListener);
        }
        if (mWeatherStore != null) {
            mWeatherStore.unregisterListener(mWeatherStoreListener);
        }
    }

    /**
     * Stores the purchase details and rebuilds the screen. If the fragment is not attached,
     * initScreen returns early and only the fields change.
     */
    public void updateBuyData(boolean isBuyShown, boolean isBought, String price, String itemSku) {
        mIsBuyShown = isBuyShown;
        mBuyPrice = price;
        mIsBought = isBought;
        mItemSku = itemSku;
        initScreen();
    }

    /**
     * Rebuilds every preference from the stores: it clears the reused screen, adds four categories
     * in a fixed order and only then passes the screen to setPreferenceScreen. Callers are
     * onActivityCreated, the store listeners, updateBuyData and the night mode dialog, so each
     * listener below belongs to a freshly built preference and must not rely on an earlier
     * instance.
     */
    private void initScreen() {
        Activity activity = getActivity();
        PreferenceManager pm = getPreferenceManager();
        // Store listeners and dialogs can call this while the fragment has no activity; returning
        // here avoids building preferences without a context.
        if (pm == null || activity == null) {
            return;
        }
        if (mPreferenceScreen != null) {
            // Clearing first keeps repeated rebuilds from adding a second copy of each category.
            mPreferenceScreen.removeAll();
        } else {
            mPreferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        }
        // The position arrays depend on string resources, so they are built on the first rebuild
        // that has an activity rather than in the constructor.
        if (mPositionEntries == null) {
            setupPositionEntries();
        }
        // The four dial lists follow one pattern. setPosition sets the summary; on change, the
        // listener looks up the ChronoPosition by key, updates the summary, stores the position
        // and commits.
        final PreferenceCategory dialSelectionCategory = new PreferenceCategory(activity);
        dialSelectionCategory.setLayoutResource(R.layout.preference_category);
        dialSelectionCategory.setTitle("Show dials");
        mPreferenceScreen.addPreference(dialSelectionCategory);

        {
            final ChronoPosition batteryPosition = mSettingsStore.getBatteryPosition();
            final ListPreference batteryPositionPreference = new ListPreference(activity);
            batteryPositionPreference.setTitle("Battery/Date");
            batteryPositionPreference.setEntries(mPositionEntries);
            batteryPositionPreference.setEntryValues(mPositionEntryValues);
            setPosition(batteryPositionPreference, batteryPosition);

            batteryPositionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // newValue is one of mPositionEntryValues. If getByKey yields null,
                    // setPosition shows the GONE summary.
                    ChronoPosition position = ChronoPosition.getByKey((String) newValue);
                    setPosition(batteryPositionPreference, position);
                    mSettingsStore.setBatteryPosition(position);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            dialSelectionCategory.addPreference(batteryPositionPreference);
        }

        {
            final ChronoPosition weatherPosition = mSettingsStore.getWeatherPosition();
            final ListPreference weatherPositionPreference = new ListPreference(activity);
            weatherPositionPreference.setTitle("Weather");
            weatherPositionPreference.setEntries(mPositionEntries);
            weatherPositionPreference.setEntryValues(mPositionEntryValues);
            setPosition(weatherPositionPreference, weatherPosition);
            weatherPositionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ChronoPosition position = ChronoPosition.getByKey((String) newValue);
                    setPosition(weatherPositionPreference, position);
                    mSettingsStore.setWeatherPosition(position);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            dialSelectionCategory.addPreference(weatherPositionPreference);
        }

        {
            final ChronoPosition secondTimePosition = mSettingsStore.getSecondTimePosition();
            final ListPreference secondTimePreference = new ListPreference(activity);
            secondTimePreference.setTitle("Second time");
            secondTimePreference.setEntries(mPositionEntries);
            secondTimePreference.setEntryValues(mPositionEntryValues);
            setPosition(secondTimePreference, secondTimePosition);
            secondTimePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ChronoPosition position = ChronoPosition.getByKey((String) newValue);
                    setPosition(secondTimePreference, position);
                    mSettingsStore.setSecondTimePosition(position);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    // After the position is stored, a picker opens for the second clock's time.
                    // The calendar starts at now plus the stored offset, so the picker opens on
                    // the second time as it currently reads.
                    mTmpCalendar.setTimeInMillis(
                            System.currentTimeMillis() + mSettingsStore.getSecondTimeOffset());
                    new TimePickerDialog(
                            getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hour, int minute) {
                                    mTmpCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                    mTmpCalendar.set(Calendar.MINUTE, minute);
                                    // The offset is the picked time on the calendar's day minus
                                    // now. For example, at 10:00 with offset 0, picking 13:30
                                    // gives about +12,600,000 ms, and picking 08:00 gives about
                                    // -7,200,000 ms because the day stays the same.
                                    mSettingsStore.setSecondTimeOffset
                                            (mTmpCalendar.getTimeInMillis() - System.currentTimeMillis());
                                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                                }
                            },
                            mTmpCalendar.get(Calendar.HOUR_OF_DAY),
                            mTmpCalendar.get(Calendar.MINUTE),
                            DateFormat.is24HourFormat(getActivity())).show();
                    // The position change is accepted and already committed, whether or not the
                    // time dialog is confirmed.
                    return true;
                }
            });
            dialSelectionCategory.addPreference(secondTimePreference);
        }

        {
            final ChronoPosition compassPosition = mSettingsStore.getCompassPosition();
            final ListPreference compassPositionPreference = new ListPreference(activity);
            compassPositionPreference.setTitle("Compass/Steps");
            compassPositionPreference.setEntries(mPositionEntries);
            compassPositionPreference.setEntryValues(mPositionEntryValues);
            setPosition(compassPositionPreference, compassPosition);
            compassPositionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ChronoPosition position = ChronoPosition.getByKey((String) newValue);
                    setPosition(compassPositionPreference, position);
                    mSettingsStore.setCompassPosition(position);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            dialSelectionCategory.addPreference(compassPositionPreference);
        }

        final PreferenceCategory nightModeCategory = new PreferenceCategory(activity);
        nightModeCategory.setLayoutResource(R.layout.preference_category);
        nightModeCategory.setTitle("Night mode");
        mPreferenceScreen.addPreference(nightModeCategory);

        {
            // The color list starts from the stored primary color. Its summary is the matching
            // label, or null when the stored value is not among mColorValues.
            final String color = mSettingsStore.getPrimaryAmbientColor();

            ColorListPreference colorPreference = new ColorListPreference(getActivity());
            colorPreference.setTitle("Customize color");
            colorPreference.setEntries(mColorEntries);
            colorPreference.setEntryValues(mColorValues);
            colorPreference.setDefaultValue(color);
            setSummary(colorPreference, color);
            colorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String primaryColor = (String) newValue;
                    mSettingsStore.setPrimaryAmbientColor(primaryColor);
                    // The secondary color is never picked directly; it follows from the primary
                    // through mSecondaryColors. For example, picking "#74c1df" also stores
                    // "#da0e07".
                    mSettingsStore.setSecondaryAmbientColor(mSecondaryColors.get(primaryColor));
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            nightModeCategory.addPreference(colorPreference);
        }

        {
            CheckBoxPreference useHighlightForHandsPreference = new CheckBoxPreference(getActivity());
            useHighlightForHandsPreference.setTitle("Use highlight color for hands");
            useHighlightForHandsPreference.setChecked(mSettingsStore.getUseHighlightForHands());
            useHighlightForHandsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mSettingsStore.setUseHighlightForHands((Boolean) newValue);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            nightModeCategory.addPreference(useHighlightForHandsPreference);
        }

        {
            final NightModeOption currentOption = mSettingsStore.getNightModeOption();
            final String optionKey = Integer.toString(currentOption.getKey());
            final ListPreference whenToShowPreference = new ListPreference(activity);
            whenToShowPreference.setTitle("When to show night mode");
            whenToShowPreference.setEntries(mNightModeOptionEntries);
            whenToShowPreference.setEntryValues(mNightModeEntryValues);
            // SHOW_AT_TIME shows the stored start and end, each encoded as hour*100+minute: 2230
            // and 615 become "start: 22:30 end: 06:15". Locale.US keeps this format independent of
            // the device locale.
            if (currentOption == NightModeOption.SHOW_AT_TIME) {
                int startTime = mSettingsStore.getNightModeStartTime();
                int endTime = mSettingsStore.getNightModeEndTime();
                whenToShowPreference.setSummary(String.format(Locale.US, "start: %02d:%02d end: %02d:%02d",
                        startTime / 100, startTime % 100, endTime / 100, endTime % 100));
                whenToShowPreference.setDefaultValue(optionKey);
            } else if (currentOption == NightModeOption.SHOW_AT_SUNRISE_SUNSET) {
                int sunrise = mWeatherStore.getSunrise(), sunset = mWeatherStore.getSunset();
                whenToShowPreference.setSummary(String.format(Locale.US, "sunrise: %02d:%02d sunset: %02d:%02d",
                        sunrise / 100, sunrise % 100, sunset / 100, sunset % 100));
                whenToShowPreference.setDefaultValue(Integer.toString(NightModeOption.SHOW_AT_TIME.getKey()));
            } else {
                // For the remaining options, the summary is simply the matching label.
                setSummary(whenToShowPreference, optionKey);
                whenToShowPreference.setDefaultValue(optionKey);
            }
            whenToShowPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result;
                    int optionKey = Integer.parseInt((String) newValue);
                    NightModeOption selectedOption = NightModeOption.getByKey(optionKey);
                    // Picking SHOW_AT_TIME returns false, so the list keeps its old value, and
                    // hands the choice to showTimeTypePicker. That dialog stores either
                    // SHOW_AT_SUNRISE_SUNSET or SHOW_AT_TIME and rebuilds the screen. Any other
                    // choice is stored and committed here.
                    if (selectedOption == NightModeOption.SHOW_AT_TIME) {
                        result = false;
                        showTimeTypePicker();
                    } else {
                        result = true;
                        setSummary(whenToShowPreference, newValue);
                        mSettingsStore.setNightModeOption(selectedOption);
                        mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    }
                    return result;
                }
            });
            nightModeCategory.addPreference(whenToShowPreference);
        }

        final PreferenceCategory changeHandsCategory = new PreferenceCategory(activity);
        changeHandsCategory.setLayoutResource(R.layout.preference_category);
        changeHandsCategory.setTitle("Other design elements");
        mPreferenceScreen.addPreference(changeHandsCategory);

        {
            // Thickness is stored as an enum with an int key; the list compares it as a string,
            // and the listener parses it back.
            String currentHandThicknessKey =
                    Integer.toString(mSettingsStore.getHandType().getKey());
            final ListPreference handTypePreference = new ListPreference(getActivity());
            handTypePreference.setTitle("Thickness of hands");
            handTypePreference.setEntries(mHandTypeEntries);
            handTypePreference.setEntryValues(mHandTypeEntryValues);
            handTypePreference.setDefaultValue(currentHandThicknessKey);
            setSummary(handTypePreference, currentHandThicknessKey);
            handTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    setSummary(handTypePreference, newValue);
                    // newValue is one of mHandTypeEntryValues, so parseInt sees "THIN key" or
                    // "BOLD key" digits only.
                    mSettingsStore.setHandType(
                            HandThickness.getByKey(Integer.parseInt((String) newValue)));
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            changeHandsCategory.addPreference(handTypePreference);
        }

        {
            // Same string round trip as the hand thickness list, using LogoType keys.
            String currentLogoTypeKey =
                    Integer.toString(mSettingsStore.getLogoType().getKey());
            final ListPreference logoTypePreference = new ListPreference(getActivity());
            logoTypePreference.setTitle("Logo");
            logoTypePreference.setEntries(mLogoTypeEntries);
            logoTypePreference.setEntryValues(mLogoTypeEntryValues);
            logoTypePreference.setDefaultValue(currentLogoTypeKey);
            setSummary(logoTypePreference, currentLogoTypeKey);
            logoTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    setSummary(logoTypePreference, newValue);
                    mSettingsStore.setLogoType(LogoType.getByKey(Integer.parseInt((String) newValue)));
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            changeHandsCategory.addPreference(logoTypePreference);
        }

        {
            CheckBoxPreference show24hPreference = new CheckBoxPreference(getActivity());
            show24hPreference.setTitle("Show 24h indicator");
            show24hPreference.setChecked(mSettingsStore.getShow24h());
            show24hPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mSettingsStore.setShow24h((Boolean) newValue);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            changeHandsCategory.addPreference(show24hPreference);
        }

        {
            // A plain clickable item with no value of its own. A click opens a picker for the 24h
            // indicator time.
            Preference set24hPreference = new Preference(getActivity());
            set24hPreference.setTitle("Set time of 24h indicator");
            set24hPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same offset scheme as the second time: the calendar starts at now plus the
                    // stored offset, and the result is the picked time on that day minus now.
                    mTmpCalendar.setTimeInMillis(
                            System.currentTimeMillis() + mSettingsStore.get24hIndicatorOffset());
                    new TimePickerDialog(
                            getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hour, int minute) {
                                    mTmpCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                    mTmpCalendar.set(Calendar.MINUTE, minute);
                                    mSettingsStore.set24hIndicatorOffset
                                            (mTmpCalendar.getTimeInMillis() - System.currentTimeMillis());
                                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                                }
                            },
                            mTmpCalendar.get(Calendar.HOUR_OF_DAY),
                            mTmpCalendar.get(Calendar.MINUTE),
                            DateFormat.is24HourFormat(getActivity())).show();
                    // Returning false leaves no click marked as consumed; the dialog already
                    // shows, and the value is stored only through onTimeSet.
                    return false;
                }
            });
            changeHandsCategory.addPreference(set24hPreference);
        }

        {
            // The stored name is both the edit field's default and the summary. The listener
            // updates the summary because the rebuilt screen reads the name again only on the next
            // initScreen.
            String currentName = mSettingsStore.getName();
            final EditTextPreference namePreference = new EditTextPreference(getActivity());
            namePreference.setTitle("Change name");
            namePreference.setDefaultValue(currentName);
            namePreference.setSummary(currentName);
            namePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String newName = (String) newValue;
                    namePreference.setSummary(newName);
                    // The text is stored and committed exactly as entered, with no validation.
                    mSettingsStore.setName(newName);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            changeHandsCategory.addPreference(namePreference);
        }

        final PreferenceCategory generalCategory = new PreferenceCategory(activity);
        generalCategory.setLayoutResource(R.layout.preference_category);
        generalCategory.setTitle("General");
        mPreferenceScreen.addPreference(generalCategory);
        {
            CheckBoxPreference discreteSecondsPreference = new CheckBoxPreference(getActivity());
            discreteSecondsPreference.setTitle("Discrete seconds");
            discreteSecondsPreference.setChecked(mSettingsStore.getShowDiscreteSeconds());
            discreteSecondsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mSettingsStore.setShowDiscreteSeconds((Boolean) newValue);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            generalCategory.addPreference(discreteSecondsPreference);
        }
        {
            // The unit is read from and written to WeatherCheckingService rather than
            // mSettingsStore. It is therefore not part of the settings commit and never triggers
            // the commit error toast.
            TemperatureFormat currentFormat = WeatherCheckingService.getTemperatureFormat();
            mTemperatureFormatPreference = new ListPreference(getActivity());
            mTemperatureFormatPreference.setTitle("Temperature unit");
            mTemperatureFormatPreference.setEntries(mTemperatureFormatEntries);
            mTemperatureFormatPreference.setEntryValues(mTemperatureFormatEntryValues);
            mTemperatureFormatPreference.setDefaultValue(currentFormat.getKey());
            setSummary(mTemperatureFormatPreference, currentFormat.getKey());
            mTemperatureFormatPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    setSummary(mTemperatureFormatPreference, newValue);
                    // The watch's node id comes from the peer-id extra of the intent that launched
                    // the hosting activity; the service receives it together with the new format.
                    String nodeId = getActivity().getIntent().getExtras().getString(
                            "android.support.wearable.watchface.extra.PEER_ID");
                    WeatherCheckingService.setTemperatureFormat(getGoogleApiClient(), nodeId,
                            TemperatureFormat.getByKey((String) newValue));
                    return true;
                }
            });
            generalCategory.addPreference(mTemperatureFormatPreference);
        }
        {
            // The "6" argument passed with the read matches the first and highest entry of the
            // list.
            String currentBrightness =
                    mSettingsStore.getAmbientModeBrightness("6");
            final ListPreference ambientBrightnessPreference = new ListPreference(getActivity());
            ambientBrightnessPreference.setTitle("Brightness level of ambient mode");
            ambientBrightnessPreference.setEntries(mBrightnessEntries);
            ambientBrightnessPreference.setEntryValues(mBrightnessEntryValues);
            ambientBrightnessPreference.setDefaultValue(currentBrightness);
            ambientBrightnessPreference.setSummary("level: " + currentBrightness);
            ambientBrightnessPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ambientBrightnessPreference.setSummary("level: " + newValue);
                    mSettingsStore.setAmbientModeBrightness((String) newValue);
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            generalCategory.addPreference(ambientBrightnessPreference);
        }
        {
            // getDateType returns an int code that is compared as a string with
            // mDateTypeEntryValues; setDateType gets it back through parseInt.
            String currentDateType =
                    String.valueOf(mSettingsStore.getDateType());
            final ListPreference dateTypePreference = new ListPreference(getActivity());
            dateTypePreference.setTitle("Month / Day of week");
            dateTypePreference.setEntries(mDateTypeEntries);
            dateTypePreference.setEntryValues(mDateTypeEntryValues);
            dateTypePreference.setDefaultValue(currentDateType);
            setSummary(dateTypePreference, currentDateType);
            dateTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    setSummary(dateTypePreference, newValue);
                    mSettingsStore.setDateType(Integer.parseInt((String) newValue));
                    mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    return true;
                }
            });
            generalCategory.addPreference(dateTypePreference);
        }

        // The screen is handed over only after every category is filled. On later rebuilds it is
        // the same object.
        setPreferenceScreen(mPreferenceScreen);
    }

    /**
     * Every commit and the temperature call go through the hosting MainActivity's client, fetched
     * fresh each time rather than cached.
     */
    private GoogleApiClient getGoogleApiClient() {
        return ((MainActivity) getActivity()).getGoogleApiClient();
    }

    /**
     * Keeps a dial list's default and summary in step with a position. A null position is shown
     * with GONE's summary and a null default value.
     */
    private void setPosition(ListPreference pref, ChronoPosition position) {
        if (position == null) {
            pref.setDefaultValue(null);
            pref.setSummary(ChronoPosition.GONE.getSummaryRes());
        } else {
            pref.setDefaultValue(position.getKey());
            pref.setSummary(position.getSummaryRes());
        }
    }

    /**
     * Finds the label for a value: findIndexOfValue returns -1 when the value is not among the
     * entry values, which leaves the summary null. For example, the string of HandThickness.BOLD's
     * key gives index 1 and the BOLD label. entryValue must be a String, or the cast throws.
     */
    private void setSummary(ListPreference pref, Object entryValue) {
        int index = pref.findIndexOfValue((String) entryValue);
        String summary = null;
        if (index >= 0) {
            summary = (String) pref.getEntries()[index];
        }
        pref.setSummary(summary);
    }

    /**
     * First step of manual night mode. The picker opens on the stored start time decoded from hhmm
     * (2230 gives hour 22 and minute 30). Confirming stores 100*hour+minute, commits and opens the
     * end-time picker.
     */
    private void showStartTimePicker() {
        Activity activity = getActivity();
        int previousStartTime = mSettingsStore.getNightModeStartTime();
        TimePickerDialog dialog = new TimePickerDialog(
                activity,
                new TimePickerDialog.OnTimeSetListener() {
                    // Makes sure the start-time write and the opening of the end-time picker
                    // happen at most once for this dialog.
                    private boolean mWasCalled = false;

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        if (!mWasCalled) {
                            mSettingsStore.setNightModeStartTime(100 * hour + minute);
                            mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                            showStopTimePicker();
                            mWasCalled = true;
                        }
                    }
                },
                previousStartTime / 100,
                previousStartTime % 100,
                DateFormat.is24HourFormat(activity));
        dialog.setTitle("Choose night mode start time");
        dialog.show();
    }

    /**
     * Both buttons store the option, rebuild the screen before committing so the list reflects the
     * choice at once, and then commit. Only "Set manually" goes on to the start-time picker.
     * Dismissing without a button leaves the stored option unchanged.
     */
    private void showTimeTypePicker() {
        new AlertDialog.Builder(getActivity())
                .setMessage("Show between sunset and sunrise?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSettingsStore.setNightModeOption(NightModeOption.SHOW_AT_SUNRISE_SUNSET);
                        initScreen();
                        mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                    }
                })
                .setNegativeButton("Set manually", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSettingsStore.setNightModeOption(NightModeOption.SHOW_AT_TIME);
                        initScreen();
                        mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                        showStartTimePicker();
                    }
                })
                .show();
    }

    /**
     * Last step of manual night mode. The picker opens on the stored end time decoded from hhmm,
     * and confirming stores 100*hour+minute (6:15 becomes 615) and commits.
     */
    private void showStopTimePicker() {
        Activity activity = getActivity();
        int previousStopTime = mSettingsStore.getNightModeEndTime();
        TimePickerDialog dialog = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {
                    private boolean mWasCalled = false;

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        if (!mWasCalled) {
                            mSettingsStore.setNightModeEndTime(100 * hour + minute);
                            mSettingsStore.commit(getGoogleApiClient(), mCommitErrorCallback);
                        }
                    }
                },
                previousStopTime / 100,
                previousStopTime % 100,
                DateFormat.is24HourFormat(activity));
        dialog.setTitle("Choose night mode end time");
        dialog.show();
    }
}
