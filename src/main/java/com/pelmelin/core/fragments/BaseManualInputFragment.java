/*
 * Lets a user type the values needed to open a document's chip instead of scanning them. The user
 * enters a document number with birth and expiry dates, a 30-character MRZ line for driving
 * licences, or a CAN when the PACE CAN preference is on. initViews builds the form, can add two
 * tabs that switch field groups through onTabSelected, and pre-fills the fields from the access
 * key already held in ReadIDData. Each text change runs afterTextChanged, which trims impossible
 * month and day digits in the focused date field, moves focus forward and enables the primary
 * button once the active group is complete. getNextFragmentArguments calls storeMRZData, which
 * writes a new access key, or null, back to ReadIDData and marks the session as manually keyed;
 * isPaceCanInput is shared state, seeded in initViews, overwritten by onTabSelected and read by
 * setButtonState and storeMRZData.
 */
package com.pelmelin.core.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvemex.R;
import com.google.android.material.tabs.TabLayout;
import com.pelmelin.core.ReadIDData;
import com.pelmelin.core.configuration.Configuration;
import com.pelmelin.core.configuration.DateFormat;
import com.pelmelin.core.configuration.DocumentInfo;
import com.pelmelin.core.configuration.InternalDocumentType;
import com.pelmelin.core.configuration.ResourcesConfiguration;
import com.pelmelin.core.results.CANNFCAccessKey;
import com.pelmelin.core.results.EDLNFCAccessKey;
import com.pelmelin.core.results.ICAONFCAccessKey;
import com.pelmelin.core.results.NFCAccessKey;
import com.pelmelin.core.utils.DocumentTypeUtils;
import com.pelmelin.core.utils.FormatUtils;

import nl.galtatia.logging.android.RemoteLogger;
import nl.galtatia.mrtd.model.MRZOCR;
import nl.galtatia.mrtd.model.ReadIDSession;

import ra.n_2;

import ta.r_2;

/**
 * The base fragment which contains fields for manually entering the document's access data.
 */
@Keep
abstract public class BaseManualInputFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    /**
     * Holds the readid_value_x string. The date-of-birth button appends it, pre-filled dates use
     * it in place of '<', and isValid treats a pair starting or ending with it as a placeholder
     * that skips the range checks.
     */
    private String x;

    /**
     * True while the CAN field group is active. It decides which fields enable the button and
     * which kind of access key storeMRZData builds.
     */
    private boolean isPaceCanInput = false;

    /**
     * Each date field expects six characters, two per day, month and year, in the configured
     * order; for example, the hint "DDMMYY" means "120385" is 12 March 85.
     */
    private final int DATE_OF_BIRTH_MAX_LENGTH = 6;
    private final int DATE_OF_EXPIRY_MAX_LENGTH = 6;
    /**
     * setButtonState requires exactly this many MRZ characters for a driving licence, and
     * storeMRZData reads the first six of them.
     */
    private final int MRZ_MAX_LENGTH = 30;

    private Button btnXDateOfBirth;
    private EditText etDocumentNumber;
    private EditText etDateOfBirth;
    private EditText etDateOfExpiry;
    private EditText etMRZ;
    private EditText etCAN;

    @Override
    public void initViews(@NonNull final View view, int buttonStringResourceId) {
        // Returning before super.initViews leaves the view uninitialised and every field reference
        // null, so later methods that touch the fields depend on both configurations being
        // present.
        if (configuration == null || resourcesConfiguration == null) {
            return;
        }

        super.initViews(view, buttonStringResourceId);

        // Reset first so that, without a context, the preference is never read and the non-CAN
        // field groups are used.
        isPaceCanInput = false;

        final Context context = getContext();

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);

        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            // The tab row is only built and shown when this preference is on.
            isPaceCanInput = preferences.getBoolean("boolean_setting_manual_input_for_pace_can_enabled", false);

            if (resourcesConfiguration != null) {
                tabLayout.setSelectedTabIndicatorColor(resourcesConfiguration.getTabIndicatorColor(context));
                tabLayout.setTabTextColors(resourcesConfiguration.getTabTextState(context));
                tabLayout.setBackgroundColor(resourcesConfiguration.getBackgroundColor(context));
            }
        }

        // The tab count check keeps a repeated initViews on the same view from adding a second
        // pair of tabs.
        if (isPaceCanInput && tabLayout.getTabCount() == 0) {
            // Driving licences get MRZ and document-number tab labels, and other documents get
            // document-information and CAN labels; onTabSelected picks the field group.
            if (internalDocumentType == InternalDocumentType.DRIVERS_LICENSE) {
                TabLayout.g_2 tabMRZ = tabLayout.h();
                tabMRZ.b(R.string.readid_mrz);
                tabLayout.a(tabMRZ, tabLayout.a.isEmpty());

                TabLayout.g_2 tabDocumentNumber = tabLayout.h();
                tabDocumentNumber.b(R.string.readid_document_number);
                tabLayout.a(tabDocumentNumber, tabLayout.a.isEmpty());
            } else {
                TabLayout.g_2 tabOCR = tabLayout.h();
                tabOCR.b(R.string.readid_document_information);
                tabLayout.a(tabOCR, tabLayout.a.isEmpty());

                TabLayout.g_2 tabPACE = tabLayout.h();
                tabPACE.b(R.string.readid_can);
                tabLayout.a(tabPACE, tabLayout.a.isEmpty());
            }

            // Only b forwards to onTabSelected; the other two callbacks do nothing.
            TabLayout.d listener = new TabLayout.d() {
                @Override
                public void b(TabLayout.g_2 tab) {
                    onTabSelected(view, tab);
                }

                @Override
                public void a(TabLayout.g_2 tab) {}

                @Override
                public void c(TabLayout.g_2 tab) {}
            };

            if (!tabLayout.M.contains(listener)) {
                tabLayout.M.add(listener);
            }
        }

        // With the preference off the tabs are hidden, so only the document-type default group can
        // be shown.
        tabLayout.setVisibility(isPaceCanInput ? View.VISIBLE : View.GONE);

        x = getString(R.string.readid_value_x);

        etDocumentNumber = view.findViewById(R.id.etDocumentNumber);
        etDocumentNumber.addTextChangedListener(this);

        TextView tvDateOfBirth = view.findViewById(R.id.tvDateOfBirth);
        // The date format enum name, for example YYMMDD, serves as both label text and hint.
        // isValid later reads the hint to locate the month and day pairs, so the hint must stay
        // the format name.
        tvDateOfBirth.setText(getString(R.string.readid_date_of_birth_input, configuration.getDateFormat().name()));

        etDateOfBirth = view.findViewById(R.id.etDateOfBirth);
        etDateOfBirth.setHint(configuration.getDateFormat().name());
        etDateOfBirth.addTextChangedListener(this);

        btnXDateOfBirth = view.findViewById(R.id.btnXDateOfBirth);
        btnXDateOfBirth.setOnClickListener(this);

        TextView tvDateOfExpiry = view.findViewById(R.id.tvDateOfExpiry);
        tvDateOfExpiry.setText(getString(R.string.readid_date_of_expiry_input, configuration.getDateFormat().name()));

        etDateOfExpiry = view.findViewById(R.id.etDateOfExpiry);
        etDateOfExpiry.setHint(configuration.getDateFormat().name());
        etDateOfExpiry.addTextChangedListener(this);

        etMRZ = view.findViewById(R.id.etMRZ);
        etMRZ.addTextChangedListener(this);

        etCAN = view.findViewById(R.id.etCAN);
        etCAN.addTextChangedListener(this);

        if (context != null) {
            ((TextView) view.findViewById(R.id.tvDocumentNumber)).setTextColor(resourcesConfiguration.getTextColor(context));
            ((TextView) view.findViewById(R.id.tvDateOfBirth)).setTextColor(resourcesConfiguration.getTextColor(context));
            ((TextView) view.findViewById(R.id.tvDateOfExpiry)).setTextColor(resourcesConfiguration.getTextColor(context));
            ((TextView) view.findViewById(R.id.tvMRZ)).setTextColor(resourcesConfiguration.getTextColor(context));
            ((TextView) view.findViewById(R.id.tvCAN)).setTextColor(resourcesConfiguration.getTextColor(context));
            ((TextView) view.findViewById(R.id.tvAbout)).setTextColor(resourcesConfiguration.getTextColor(context));

            btnXDateOfBirth.setBackground(resourcesConfiguration.getSecondaryButtonBackground(context));
            btnXDateOfBirth.setTextColor(resourcesConfiguration.getSecondaryButtonTextState(context));
        }

        // Appends AllCaps to the document number field's existing filters. The same array is then
        // given to the MRZ and CAN fields, which replaces their own filters with the document
        // number field's filters plus AllCaps.
        InputFilter[] oldFilters = etDocumentNumber.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];

        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);

        newFilters[oldFilters.length] = new InputFilter.AllCaps();

        etDocumentNumber.setFilters(newFilters);
        etMRZ.setFilters(newFilters);
        etCAN.setFilters(newFilters);

        View btnPrimary = view.findViewById(R.id.btnPrimary);
        // Starts disabled; setButtonState enables it once the active group is complete.
        btnPrimary.setEnabled(false);

        // The stored key picks the first tab: a CAN key selects index 1 and any other key, or
        // none, index 0.
        NFCAccessKey nfcAccessKey = ReadIDData.getNFCAccessKey();

        boolean isPACE = nfcAccessKey instanceof CANNFCAccessKey;

        TabLayout.g_2 tab;

        if (isPACE) {
            tab = tabLayout.g(1);
        } else {
            tab = tabLayout.g(0);
        }

        if (tab != null) {
            tab.a();
        }

        // Called directly as well, because with no tabs the tab is null and the default field
        // group still has to be shown and focused.
        onTabSelected(view, tab);

        // Only the fields matching the stored key's type are filled and all others are cleared, so
        // values from an earlier attempt do not remain. Each setText fires afterTextChanged, which
        // refreshes the button as the fields fill.
        if (isPACE) {
            CANNFCAccessKey canNFCAccessKey = (CANNFCAccessKey) nfcAccessKey;

            etDocumentNumber.setText(null);
            etDateOfBirth.setText(null);
            etDateOfExpiry.setText(null);
            etMRZ.setText(null);
            etCAN.setText(canNFCAccessKey.getCAN());
        } else if (nfcAccessKey instanceof EDLNFCAccessKey) {
            EDLNFCAccessKey edlNFCAccessKey = (EDLNFCAccessKey) nfcAccessKey;

            etDocumentNumber.setText(null);
            etDateOfBirth.setText(null);
            etDateOfExpiry.setText(null);
            etMRZ.setText(edlNFCAccessKey.getMRZ());
            etCAN.setText(null);
        } else if (nfcAccessKey instanceof ICAONFCAccessKey) {
            ICAONFCAccessKey icaoNFCAccessKey = (ICAONFCAccessKey) nfcAccessKey;

            etDocumentNumber.setText(icaoNFCAccessKey.getDocumentNumber());
            // Stored dates are YYMMDD with '<' for unknown digits. Each '<' becomes x, and then
            // setDate reorders the pairs into the configured format.
            setDate(etDateOfBirth, icaoNFCAccessKey.getDateOfBirth().replace("<", x));
            setDate(etDateOfExpiry, icaoNFCAccessKey.getDateOfExpiry().replace("<", x));
            etMRZ.setText(null);
            etCAN.setText(null);
        } else {
            etDocumentNumber.setText(null);
            etDateOfBirth.setText(null);
            etDateOfExpiry.setText(null);
            etMRZ.setText(null);
            etCAN.setText(null);
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        // Appends one placeholder to the date of birth, so "1203" becomes "1203" followed by x. It
        // does this only while the result stays within six characters, so a full date is left
        // unchanged.
        if (view == btnXDateOfBirth && etDateOfBirth != null) {
            etDateOfBirth.requestFocus();

            String xed = etDateOfBirth.getText().toString() + x;

            if (xed.length() <= DATE_OF_BIRTH_MAX_LENGTH) {
                etDateOfBirth.setText(xed);
                etDateOfBirth.setSelection(xed.length());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.readid_fragment_manual_input, container, false);

        initViews(viewRoot, R.string.readid_next);

        return viewRoot;
    }

    /**
     * Shows exactly one of the three field groups, focuses its first field and re-evaluates the
     * button. A null view does nothing. A null tab takes the default path: the MRZ group for
     * driving licences and the number-and-dates group for other documents.
     */
    private void onTabSelected(@Nullable View viewRoot, @Nullable TabLayout.g_2 tab) {
        if (viewRoot == null) {
            return;
        }

        View rlBACFields = viewRoot.findViewById(R.id.rlBACFields);
        View rlMRZFields = viewRoot.findViewById(R.id.rlMRZFields);
        View rlCANFields = viewRoot.findViewById(R.id.rlCANFields);

        if (tab != null && tab.d != 0) {
            TextView tvAbout = viewRoot.findViewById(R.id.tvAbout);

            if (internalDocumentType == InternalDocumentType.DRIVERS_LICENSE) {
                tvAbout.setText(R.string.readid_can_document_number_input_description);
            } else {
                tvAbout.setText(R.string.readid_can_can_input_description);
            }

            // Setting the flag here is what makes storeMRZData build a CAN key after the user
            // switches tabs.
            isPaceCanInput = true;
            rlBACFields.setVisibility(View.GONE);
            rlMRZFields.setVisibility(View.GONE);
            rlCANFields.setVisibility(View.VISIBLE);

            etCAN.requestFocus();
        } else {
            // The switch from the CAN group back clears the flag, so the button again needs the
            // MRZ or the number-and-dates fields.
            isPaceCanInput = false;

            if (internalDocumentType == InternalDocumentType.DRIVERS_LICENSE) {
                rlBACFields.setVisibility(View.GONE);
                rlMRZFields.setVisibility(View.VISIBLE);
                rlCANFields.setVisibility(View.GONE);

                etMRZ.requestFocus();
            } else {
                rlBACFields.setVisibility(View.VISIBLE);
                rlMRZFields.setVisibility(View.GONE);
                rlCANFields.setVisibility(View.GONE);

                etDocumentNumber.requestFocus();
            }
        }

        setButtonState();
    }

    @Nullable
    @Override
    public Bundle getNextFragmentArguments() {
        // The access key is stored before the arguments are built, so the next step finds the new
        // key in ReadIDData.
        storeMRZData();

        return getFragmentArguments();
    }

    @Override
    public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(@Nullable Editable s) {
        // When isValid trims an invalid digit it returns false, and focus and button state are
        // left as they were for this change. The trim itself runs with this listener detached, so
        // it does not re-enter here.
        if (isValid()) {
            setFocus();
            setButtonState();
        }
    }

    private void setButtonState() {
        boolean enabled;

        // In the CAN group any non-empty CAN enables the button; its length is not checked.
        if (isPaceCanInput) {
            enabled = etCAN.length() > 0;

            if (enabled) {
                setButtonEnabled(true);
            } else {
                setButtonEnabled(false);
            }
        } else {
            // A driving licence with a 30-character MRZ qualifies, and so does any document with a
            // non-empty number and two six-character dates. Because && binds tighter than ||, the
            // date branch also applies to driving licences.
            enabled = internalDocumentType == InternalDocumentType.DRIVERS_LICENSE && etMRZ.length() == MRZ_MAX_LENGTH
                        || etDocumentNumber.length() > 0 && etDateOfBirth.getText().length() == DATE_OF_BIRTH_MAX_LENGTH && etDateOfExpiry.getText().length() == DATE_OF_EXPIRY_MAX_LENGTH;

            if (enabled) {
                setButtonEnabled(true);
            } else {
                setButtonEnabled(false);
            }
        }
    }

    /**
     * Splits the date into two-character pairs, so "850312" becomes "85", "03", "12", and rebuilds
     * them in the configured order: DDMMYY gives "120385" and MMDDYY gives "031285". Anything
     * other than three pairs, or a missing configuration, leaves the field empty.
     */
    private void setDate(@NonNull final TextView tv, @NonNull String date) {
        String[] dateStrings = new String[(date.length() + 2 - 1) / 2];

        for (int i = 0; i < date.length(); i += 2) {
            dateStrings[i / 2] = date.substring(i, Math.min(date.length(), i + 2));
        }

        String info = "";

        if (dateStrings.length == 3 && configuration != null) {
            switch (configuration.getDateFormat()) {
                case MMDDYY:
                    info = dateStrings[1] + dateStrings[2] + dateStrings[0];
                    break;

                case DDMMYY:
                    info = dateStrings[2] + dateStrings[1] + dateStrings[0];
                    break;

                case YYMMDD:
                    info = dateStrings[0] + dateStrings[1] + dateStrings[2];
                    break;

                default:
                    break;
            }
        }

        tv.setText(info);
    }

    /**
     * Cuts the text to positionFrom characters and puts the cursor there, with the listener
     * detached so afterTextChanged does not run for this change. positionFrom must not exceed the
     * current text length.
     */
    private void removeCharsFrom(@NonNull EditText editText, int positionFrom) {
        String value = editText.getText().toString();

        if (value.length() > 0) {
            editText.removeTextChangedListener(this);
            editText.setText(value.substring(0, positionFrom));
            editText.setSelection(positionFrom);
            editText.addTextChangedListener(this);
        }
    }

    /**
     * Checks only a focused date field; no view, no focus or any other focused field counts as
     * valid. The text is split into pairs as in setDate, and the hint gives each part's pair
     * index.
     */
    private boolean isValid() {
        View viewRoot = getView();

        if (viewRoot == null) {
            return true;
        }

        View view = viewRoot.findFocus();

        if (view == null) {
            return true;
        }

        EditText editText = null;

        if (view == etDateOfBirth) {
            editText = etDateOfBirth;
        } else if (view == etDateOfExpiry) {
            editText = etDateOfExpiry;
        }

        if (editText == null) {
            return true;
        }

        String value = editText.getText().toString();

        String[] dateStrings = new String[(value.length() + 2 - 1) / 2];

        for (int i = 0; i < value.length(); i += 2) {
            dateStrings[i / 2] = value.substring(i, Math.min(value.length(), i + 2));
        }

        String inputFormat = editText.getHint().toString();

        {
            // For hint "DDMMYY", 'M' sits at index 2, so the month is pair 1. A first month digit
            // above 1 is cut, so "4" is removed. After a leading '1', a second digit above 2 is
            // cut, so "13" becomes "1".
            int month = inputFormat.indexOf('M') / 2;

            if (dateStrings.length > month) {
                // getNumericValue gives 10 or more for letters, so any letter other than the
                // placeholder in this position is cut as well.
                if (!dateStrings[month].startsWith(x) && Character.getNumericValue(dateStrings[month].charAt(0)) > 1) {
                    removeCharsFrom(editText, month * 2);
                    return false;
                } else if (dateStrings[month].length() == 2 && !dateStrings[month].endsWith(x) && dateStrings[month].startsWith("1") && Character.getNumericValue(dateStrings[month].charAt(1)) > 2) {
                    removeCharsFrom(editText, month * 2 + 1);
                    return false;
                }
            }
        }

        {
            // A first day digit above 3 is cut, and after a leading '3' a second digit above 1 is
            // cut, so "32" becomes "3". Day and month are checked separately, so a date such as 31
            // February passes.
            int date = inputFormat.indexOf('D') / 2;

            if (dateStrings.length > date) {
                if (!dateStrings[date].startsWith(x) && Character.getNumericValue(dateStrings[date].charAt(0)) > 3) {
                    removeCharsFrom(editText, date * 2);
                    return false;
                } else if (dateStrings[date].length() == 2 && !dateStrings[date].endsWith(x) && dateStrings[date].startsWith("3") && Character.getNumericValue(dateStrings[date].charAt(1)) > 1) {
                    removeCharsFrom(editText, date * 2 + 1);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A full date of birth moves focus to the expiry date, while a full expiry date or a full MRZ
     * hides the keyboard instead. It returns whether the focus or keyboard request succeeded, a
     * value that afterTextChanged ignores.
     */
    private boolean setFocus() {
        View viewRoot = getView();

        if (viewRoot != null) {
            View view = viewRoot.findFocus();

            if (view != null) {
                if (view == etDateOfBirth && etDateOfBirth.getText().length() == DATE_OF_BIRTH_MAX_LENGTH) {
                    return etDateOfExpiry.requestFocus();
                } else if (view == etDateOfExpiry && etDateOfExpiry.getText().length() == DATE_OF_EXPIRY_MAX_LENGTH || view == etMRZ && etMRZ.getText().length() == MRZ_MAX_LENGTH) {
                    Activity activity = getActivity();

                    if (activity != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

                        if (imm != null) {
                            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Method that stores the information which document information user filled in and sets those information to difference variables which can be used for the next scan step
     */
    public void storeMRZData() {
        NFCAccessKey NFCAccessKey = null;
        DocumentInfo documentInfo = null;

        // Only document types with an NFC chip get a key; otherwise the key and the document info
        // are stored as null, which replaces any earlier values.
        if (internalDocumentType != null && internalDocumentType.hasNFCChip()) {
            if (isPaceCanInput) {
                String can = etCAN.getText().toString();

                NFCAccessKey = new CANNFCAccessKey(can, DocumentTypeUtils.parse(internalDocumentType));
            } else if (internalDocumentType == InternalDocumentType.DRIVERS_LICENSE) {
                String mrzCode = etMRZ.getText().toString();

                NFCAccessKey = new EDLNFCAccessKey(mrzCode);
                // The first six MRZ characters are split into pieces of two, three and one to
                // build the DocumentInfo.
                documentInfo = new DocumentInfo(mrzCode.substring(0, 2), mrzCode.substring(2, 5), mrzCode.substring(5, 6));
            } else if (configuration != null) {
                DateFormat dateFormat = configuration.getDateFormat();

                String documentNumber = etDocumentNumber.getText().toString();
                // Both dates are converted from the configured format back to YYMMDD before
                // building the ICAO key.
                String dateOfBirth = FormatUtils.formatDateToYYMMDD(dateFormat, etDateOfBirth.getText().toString());
                String dateOfExpiry = FormatUtils.formatDateToYYMMDD(dateFormat, etDateOfExpiry.getText().toString());

                NFCAccessKey = new ICAONFCAccessKey(documentNumber, dateOfBirth, dateOfExpiry, DocumentTypeUtils.parse(internalDocumentType));
            }
        }

        ReadIDData.setNFCAccessKey(NFCAccessKey);
        ReadIDData.setDocumentInfo(documentInfo);

        ReadIDSession session = ReadIDData.getReadIDSession();

        // The OCR and VIZ sessions are cleared, so the session keeps no scan data beside the
        // manually entered key.
        if (session != null) {
            session.setOCRSession(null);
            session.setVIZSession(null);
        }

        Context context = getContext();

        // The remote log step runs only when the fragment still has a context.
        if (context != null) {
            n_2 remoteLogger = RemoteLogger.getInstance(context, session);

            r_2 ocrData = new r_2();
            ocrData.g(true);

            remoteLogger.z(ocrData);
        }

        if (session != null) {
            // The session gets a fresh MRZOCR whose only setting is the manual-key flag.
            MRZOCR mrzocr = new MRZOCR();
            mrzocr.setManualkeyUsed(true);

            session.setMrzOCR(mrzocr);
        }
    }
}
