package lds;

/**
 * A file of a driving licence's logical data structure (EF.COM or a data group), parsed from the
 * chip's bytes.
 */
public abstract class LdsFile {
}
