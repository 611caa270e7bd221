/*
 * Parses a locale string once, in the constructor, into a java.util.Locale. Language and country
 * split at the first underscore, or at the first hyphen when there is none. A variant may follow
 * the first @ or dot in the remainder. Language is lowercased, country uppercased, and the variant
 * is kept as given.
 */
package com.bo.repo_proxy.serialization;

import java.util.Locale;

public class LocaleInfo {

  private Locale _locale = null;

  public LocaleInfo(String rfc1766Locale) {
    parse(rfc1766Locale);
  }

  private void parse(String locale) {
    int index = locale.indexOf("_");
    if (index == -1) {
      index = locale.indexOf("-");
    }
    if (index == -1) {
      // no country
      _locale = new Locale(locale.toLowerCase(Locale.ENGLISH));
    } else {
      String language = locale.substring(0, index);
      String country = locale.substring(index + 1);
      String variant = "";
      // For example, "en_US@euro" gives en, US and euro, and "pt-br.utf8" gives pt, BR and utf8.
      index = country.indexOf("@");
      if (index == -1) {
        index = country.indexOf(".");
      }
      if (index == -1) {
        // no variant
        _locale = new Locale(language.toLowerCase(Locale.ENGLISH), country.toUpperCase(Locale.ENGLISH));
      } else {
        variant = country.substring(index + 1);
        country = country.substring(0, index);
        _locale = new Locale(language.toLowerCase(Locale.ENGLISH), country.toUpperCase(Locale.ENGLISH), variant);
      }
    }

  }

  public Locale locale() {
    return _locale;
  }

}
