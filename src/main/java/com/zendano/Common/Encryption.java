package com.zendano.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Encryption {
    /**
     * Turns a date from the KRA record, such as "2019-05-12T00:00:00", into "12/05/2019"
     * (dd/MM/yyyy). Text that is not such a date is returned as it is.
     */
    public String Date(String isoDate) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(isoDate));
        } catch (ParseException e) {
            return isoDate;
        }
    }
}
