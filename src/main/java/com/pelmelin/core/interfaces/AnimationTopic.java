package com.pelmelin.core.interfaces;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelmelin.core.animations.InstructionView;
import com.pelmelin.core.configuration.InternalDocumentType;

/**
 * One instruction topic. For each document type it supplies a title text id, an image id and a
 * preferences key. It also gives the fragments that the forward and back buttons navigate to,
 * either of which may be null, and builds the instruction view for a given context.
 */
@Keep
public interface AnimationTopic {
    /**
     * Returns the title text id for the provided document type
     *
     * @param forDocumentType - document type for which the title text should be returned
     * @return title text id
     */
    int getTextId(@NonNull InternalDocumentType forDocumentType);

    /**
     * Returns the image id for the provided document type
     *
     * @param forDocumentType - document type for which the image should be returned
     * @return image id
     */
    int getImageId(@NonNull InternalDocumentType forDocumentType);

    /**
     * Returns the preferences key for the provided document type
     *
     * @param forDocumentType - document type for which the key should be returned
     * @return preferences key
     */
    @NonNull
    String getPreferencesKey(@NonNull InternalDocumentType forDocumentType);

    /**
     * Returns go to page
     *
     * @return class to which the forward button navigates or null
     */
    @Nullable
    Class<? extends Fragment> goToPage();

    /**
     * Returns go back page
     *
     * @return class to which back button navigates or null
     */
    @Nullable
    Class<? extends Fragment> goBackToPage();

    /**
     * Returns animation topic instruction view
     *
     * @param context a context
     * @return instruction view
     */
    @NonNull
    InstructionView getInstructionView(@NonNull Context context);
}
