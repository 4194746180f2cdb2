package nl.galtatia.cert;

import net.sf.scuba.data.Country;

/**
 * Fixed country entry for codes outside the Country lookup. Fields are final and set once.
 * Being package-private, the class can only be instantiated within this package.
 */
class CountryInfo extends Country {

    /** UID. */
    private static final long serialVersionUID = 8905599771792544765L;

    final String countryName;
    final String nationalityName;
    final String alpha2Code;
    final String alpha3Code;

    final int number;

    public CountryInfo(int number, String countryName, String nationalityName, String alpha2Code, String alpha3Code) {
        this.number = number;
        this.countryName = countryName;
        this.nationalityName = nationalityName;
        this.alpha2Code = alpha2Code;
        this.alpha3Code = alpha3Code;
    }

    @Override
    public String getName() { return countryName; }

    @Override
    public String getNationality() { return nationalityName; }

    @Override
    public String toAlpha2Code() { return alpha2Code; }

    @Override
    public String toAlpha3Code() { return alpha3Code; }

    @Override
    public int valueOf() { return number; }
}
