/*
 * Works on MRZ text as Unicode code points: it splits strings into code point lists or arrays,
 * strips whitespace and '<' fillers, checks code points against accepted sets, and names the
 * Unicode blocks and scripts they fall in. Most helpers are static and return OptionalObject or
 * OptionalBoolean, with EMPTY meaning no usable result. The instance method scriptNames depends on
 * the constructor having found Character.UnicodeScript.of by reflection; when it was not found,
 * scriptNames returns EMPTY for every input. Holder keeps one shared instance.
 */
package app.mrz;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class MrzCharsetChecker {

    /**
     * Code point of '<', the filler that normalize and checkAccepted can skip.
     */
    public static final int FILLER = "<".codePointAt(0x00);

    static final int ASCII_SPACE = (" ").codePointAt(0x00);

    public final boolean hasUnicodeScript;
    public final Method ofMethod;
    /**
     * Each instance builds its own sorted, unmodifiable sets through parseCharSet when it is
     * constructed.
     */
    public final Set<Integer> ALLOWED_DIGITS = (Set<Integer>) MrzCharsetChecker.parseCharSet("01234567890<ABCDEFGHIJKLMNOPQRSTUVWXYZ").getOrThrow();
    public final Set<Integer> ALLOWED_ALPHA = (Set<Integer>) MrzCharsetChecker.parseCharSet("ABCDEFGHIJKLMNOPQRSTUVWXYXZabcdefghijklmnopqrstuvwxyz").getOrThrow();

    // looks up Character.UnicodeScript.of reflectively, as it may be missing at runtime
    public MrzCharsetChecker() {

        // Stays null if Character has no nested class named UnicodeScript; the check after the
        // loop turns that case into EMPTY.
        OptionalObject us = null;
        final Class<?>[] members = Character.class.getClasses();
        if (members == null) {
            us = OptionalObject.EMPTY;
        } else if (members.length == 0x00) {
            us = OptionalObject.EMPTY;
        } else {
            for (final Class<?> member : members) {
                final String memberName = member.getSimpleName();
                if (memberName.equals("UnicodeScript")) {
                    final Method[] mt = member.getMethods();
                    if (mt == null) {
                        us = OptionalObject.EMPTY;
                    } else if (mt.length == 0x00) {
                        us = OptionalObject.EMPTY;
                    } else {
                        us = OptionalObject.EMPTY;
                        // Takes the first public method named of and stops searching at that
                        // match.
                        for (final Method method : mt) {
                            final String methodName = method.getName();
                            if (methodName.equals("of")) {
                                us = new OptionalObject<>(method);
                                break;
                            }
                        }
                    }

                    break;
                }
            }

            if (us == null) {
                us = OptionalObject.EMPTY;
            }
        }

        this.hasUnicodeScript = us.isPresent();
        // ofMethod is null exactly when hasUnicodeScript is false, so callers must test the flag
        // before invoking it.
        this.ofMethod = this.hasUnicodeScript ? (Method) us.getOrThrow() : null;
    }

    public static final class Holder {
        public static final MrzCharsetChecker INSTANCE = new MrzCharsetChecker();
    }

    /**
     * Drops whitespace, also drops '<' when removeFillers is true, and then drops undefined code
     * points. For example, "AB< C" gives "ABC" with removeFillers and "AB<C" without it. Null,
     * empty or fully dropped input gives EMPTY.
     */
    public static OptionalObject normalize(final String text, boolean removeFillers) {

        final OptionalObject has = MrzCharsetChecker.toCodePoints(text);
        if (!has.isPresent()) return OptionalObject.EMPTY;

        final int[] codePoints_a = (int[]) has.getOrThrow();
        if (codePoints_a.length == 0x00) return OptionalObject.EMPTY;

        final ArrayList<Integer> arrOf = new ArrayList<>();
        for (final int cp : codePoints_a) {
            if ((!removeFillers || cp != FILLER) && !Character.isWhitespace(cp)) arrOf.add(cp);
        }

        final OptionalObject par = MrzCharsetChecker.toCodePointArray(arrOf);
        if (!par.isPresent()) return OptionalObject.EMPTY;
        final int[] codePoints_b = (int[]) par.getOrThrow();

        if (codePoints_b.length == 0x00) return OptionalObject.EMPTY;
        final StringBuilder sb = new StringBuilder();
        for (final int cp : codePoints_b) {
            // defined code points only
            if (Character.isDefined(cp)) sb.appendCodePoint(cp);
        }
        final String result = sb.toString();
        return result.isEmpty() ? OptionalObject.EMPTY : new OptionalObject<>(result);
    }

    /**
     * An empty list gives EMPTY. Otherwise each element is unboxed in order, so the list must not
     * hold null.
     */
    public static OptionalObject toCodePointArray(final List<Integer> arrOf) {

        if (arrOf.isEmpty()) return OptionalObject.EMPTY;

        final int n = arrOf.size();
        final int[] codePoints = new int[n];

        final Iterator it = arrOf.iterator();
        for (int i = 0x00; i < n; i += 0x01) {
            final Object ni = it.next();
            final int v = ((Integer) ni).intValue();
            codePoints[i] = v;
        }

        final OptionalObject has = new OptionalObject<>(codePoints);
        return has;
    }

    /**
     * An empty array gives EMPTY, and a null or empty accepted set throws. The scan returns false
     * at the first code point outside the set. Otherwise it returns whether at least one code
     * point was checked, so "<<<" with ignoreFillers true yields false because every filler is
     * skipped.
     */
    public static OptionalBoolean checkAccepted(final int[] cps
            , final boolean ignoreFillers, final Set<Integer> codePoints) {

        if (cps.length == 0x00) return OptionalBoolean.EMPTY;

        if (codePoints == null)
            throw new NullPointerException("AcceptedCodePoints should not be null");

        if (codePoints.isEmpty())
            throw new IllegalArgumentException("AcceptedCodePoints should not be empty");

        boolean has = false;
        for (final int cp : cps) {
            if (ignoreFillers) {
                if (cp != FILLER) {

                    if (!codePoints.contains(cp)) {
                        return OptionalBoolean.of(false);
                    } else {
                        has = true;
                    }
                }
            } else {
                if (!codePoints.contains(cp)) return OptionalBoolean.of(false);
                else has = true;
            }
        }

        return OptionalBoolean.of(has);
    }

    // turns fillers into spaces and trims; an empty result is absent
    public static OptionalObject replaceFillers(final String text) {

        if (text == null) return OptionalObject.EMPTY;
        final String result = text.replace('<', ' ').trim();
        return result.isEmpty() ? OptionalObject.EMPTY : new OptionalObject<>(result);
    }

    /**
     * Empty input gives EMPTY, and null input throws from isEmpty. Duplicates collapse into a
     * sorted TreeSet, which is then wrapped as unmodifiable.
     */
    public static OptionalObject parseCharSet(final String accepted) {

        if (accepted.isEmpty()) return OptionalObject.EMPTY;

        final TreeSet<Integer> has = new TreeSet<Integer>();
        final OptionalObject suite = MrzCharsetChecker.codePointList(accepted);
        has.addAll((Collection) suite.getOrThrow());
        final Set<Integer> codePoints = Collections.unmodifiableSet(has);

        return OptionalObject.of(codePoints);
    }

    /**
     * Builds the list twice, once to test presence and once to convert it, so null or empty text
     * gives EMPTY.
     */
    public static OptionalObject toCodePoints(final String text) {

        if (!MrzCharsetChecker.codePointList(text).isPresent())
            return OptionalObject.EMPTY;

        return MrzCharsetChecker.toCodePointArray((List<Integer>) MrzCharsetChecker.codePointList(text).getOrThrow());
    }

    public static OptionalObject codePointList(final String text) {

        if (text == null) return OptionalObject.EMPTY;
        if (text.isEmpty()) return OptionalObject.EMPTY;

        final List<Integer> codePoints = new ArrayList<>();
        int index = 0x00;
        int cp;
        // Advances by charCount so that a surrogate pair becomes one entry; "A" followed by a
        // character outside the Basic Multilingual Plane gives two entries from three chars.
        while (index < text.length()) {
            cp = text.codePointAt(index);
            codePoints.add(cp);
            index += Character.charCount(cp);
        }

        return new OptionalObject<>(codePoints);
    }

    /**
     * Collects the distinct names of the Unicode blocks of defined code points, sorted by TreeSet.
     * An empty array, or one where no defined code point has a block, gives EMPTY.
     */
    public static OptionalObject blockNames(final int[] codePoints) {

        if (codePoints.length == 0x00) return OptionalObject.EMPTY;
        final Set<String> names = new TreeSet<String>();
        for (final int codePoint : codePoints) {
            if (Character.isDefined(codePoint)) {
                final Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
                if (block != null) {
                    final String value = block.toString();
                    names.add(value);
                }
            }
        }

        if (names.isEmpty()) return OptionalObject.EMPTY;
        final String[] arr = names.toArray(new String[names.size()]);
        return OptionalObject.of(arr);
    }

    public final OptionalObject<String[]> scriptNames(final int[] codePoints) {

        if (codePoints.length == 0x00) return (OptionalObject<String[]>) OptionalObject.EMPTY;
        if (this.hasUnicodeScript == false) return (OptionalObject<String[]>) OptionalObject.EMPTY;
        final Set<String> names = new TreeSet<String>();
        for (final int codePoint : codePoints) {
            if (Character.isDefined(codePoint)) {
                try {
                    // Invoked as a static method, with the code point boxed as an Integer
                    // argument.
                    final Object script = this.ofMethod.invoke(null, codePoint);
                    if (script != null) names.add(script.toString());
                } catch (IllegalAccessException eae) {
                    break;
                } catch (IllegalArgumentException eae2) {
                    break;
                } catch (InvocationTargetException eae3) {
                    break;
                }
            }
        }

        if (names.isEmpty()) return (OptionalObject<String[]>) OptionalObject.EMPTY;
        final String[] arr = names.toArray(new String[names.size()]);
        return OptionalObject.of(arr);
    }
}
