package nfcchip;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

/**
 * Lets a test use Android's own IsoDep and BasicTagTechnology code in place of Robolectric's canned
 * ShadowIsoDep, so that connect/transceive reach the tag service of a ChipTag (the chip stand-in).
 * Use with {@code @Config(shadows = {RealIsoDep.class, RealIsoDep.RealBasicTagTechnology.class})}.
 */
@Implements(value = IsoDep.class)
public class RealIsoDep {

    @Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
    public static class RealBasicTagTechnology {
    }
}
