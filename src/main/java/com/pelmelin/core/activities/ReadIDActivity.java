/*
 * Decides which reading flow to start, based on the configuration that ReadID.createIntent stored
 * in ReadIDData. It then navigates to a fragment class resolved through ReflectionUtils. Both
 * flows set the internal document type in shared state before navigating. If no flow can start, or
 * a start method throws IllegalStateException, the activity records SESSION_EXPIRED and cancels.
 */
package com.pelmelin.core.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pelmelin.core.ReadIDData;
import com.pelmelin.core.configuration.Configuration;
import com.pelmelin.core.configuration.DocumentType;
import com.pelmelin.core.configuration.InternalDocumentType;
import com.pelmelin.core.configuration.MRZConfiguration;
import com.pelmelin.core.configuration.NFCConfiguration;
import com.pelmelin.core.events.MRZProcessStarted;
import com.pelmelin.core.events.NFCProcessStarted;
import com.pelmelin.core.interfaces.AnimationTopic;
import com.pelmelin.core.results.ErrorCode;
import com.pelmelin.core.configuration.NFCAccessKey;
import com.pelmelin.core.utils.DocumentTypeUtils;
import com.pelmelin.core.utils.InstructionsUtils;
import com.pelmelin.core.utils.LogUtils;
import com.pelmelin.core.utils.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ReadIDActivity extends BaseActivity {

    public final void startMrzProcess() {
        trackEvent(new MRZProcessStarted());

        MRZConfiguration mrzConfiguration = ReadIDData.getMRZConfiguration();
        if (mrzConfiguration == null) {
            throw new IllegalStateException("MRZConfiguration should not be null!");
        } else if (mrzConfiguration.getShownDocumentTypeButtons().size() == 1 || (mrzConfiguration.getShownDocumentTypeButtons().isEmpty() && !mrzConfiguration.getAllowedDocumentTypes().isEmpty())) {
            InternalDocumentType internalDocumentType;
            if (mrzConfiguration.getShownDocumentTypeButtons().size() == 1) {
                internalDocumentType = DocumentTypeUtils.parse(mrzConfiguration.getShownDocumentTypeButtons().get(0));
            } else {
                internalDocumentType = DocumentTypeUtils.parse(mrzConfiguration.getAllowedDocumentTypes().get(0));
            }
            ReadIDData.setInternalDocumentType(internalDocumentType);

            Class<?> mainClass = null;
            Configuration configuration = ReadIDData.getConfiguration();
            try {
                // The MRZ animation topic is loaded by reflection. A failure becomes an
                // IllegalStateException, which onCreate turns into SESSION_EXPIRED.
                AnimationTopic animationTopic = ReflectionUtils.invokeStaticMethod("com.pelmelin.mrz.components.MRZAnimationTopic", "getInstance", AnimationTopic.class, null, null, true);
                // Without a stored Configuration, instructions are never shown and the plain MRZ
                // fragment is used.
                boolean mrzAnimation = configuration != null && InstructionsUtils.shouldShowInstructions(this, configuration, animationTopic, internalDocumentType);
                mainClass = ReflectionUtils.getFragmentClass(mrzAnimation ? ReflectionUtils.MRZFragment.MRZ_ANIMATION : ReflectionUtils.MRZFragment.MRZ);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Unable to get MRZ animation topic!");
            }
            goTo(mainClass, true, null, false);
        } else {
            goTo(ReflectionUtils.getFragmentClass(ReflectionUtils.MRZFragment.DOCUMENT_SELECTION), true, null, false);
        }
    }

    public final void startNfcProcess() {
        NFCConfiguration nfcConfiguration = ReadIDData.getNFCConfiguration();
        if (nfcConfiguration == null) {
            throw new IllegalStateException("NFCConfiguration should not be null!");
        }
        trackEvent(new NFCProcessStarted());

        // A key from the NFC configuration replaces any stored key. Without one, a key already in
        // ReadIDData is used instead.
        if (nfcConfiguration.getNFCAccessKey() != null) {
            ReadIDData.setNFCAccessKey(nfcConfiguration.getNFCAccessKey());
        }
        // Document info already in ReadIDData is kept, and the configuration's value is used only
        // when none is stored.
        if (ReadIDData.getDocumentInfo() == null) {
            ReadIDData.setDocumentInfo(nfcConfiguration.getDocumentInfo());
        }

        NFCAccessKey nfcAccessKey = ReadIDData.getNFCAccessKey();
        if (nfcAccessKey == null) {
            throw new IllegalStateException("NFC access key is not set!");
        }
        ReadIDData.setInternalDocumentType(DocumentTypeUtils.parse(nfcAccessKey.getDocumentType()));

        goTo(ReflectionUtils.getFragmentClass(ReflectionUtils.NFCFragment.NFC), true, null, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation, so a recreated activity does not start its flow a second
        // time.
        if (savedInstanceState == null) {
            try {
                MRZConfiguration mrzConfiguration = ReadIDData.getMRZConfiguration();
                NFCConfiguration nfcConfiguration = ReadIDData.getNFCConfiguration();

                // The MRZ flow runs first unless an NFC configuration exists with a key in it or
                // in ReadIDData. For example, MRZ and NFC with no key gives MRZ, and adding a key
                // gives NFC.
                if (mrzConfiguration != null && (nfcConfiguration == null || (nfcConfiguration.getNFCAccessKey() == null && ReadIDData.getNFCAccessKey() == null))) {
                    startMrzProcess();
                } else if (nfcConfiguration != null) {
                    startNfcProcess();
                } else {
                    LogUtils.e("ReadIDActivity", "MRZConfiguration or NFCConfiguration should not be null!");
                    ReadIDData.setError(ErrorCode.SESSION_EXPIRED);
                    cancel();
                }
            } catch (IllegalStateException e) {
                LogUtils.e("ReadIDActivity", "IllegalStateException with message - " + e.getMessage());
                ReadIDData.setError(ErrorCode.SESSION_EXPIRED);
                cancel();
            }
        }
    }
}
