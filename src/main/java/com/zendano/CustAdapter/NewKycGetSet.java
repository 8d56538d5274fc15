package com.zendano.CustAdapter;

/** One KYC record of the client, as NewKycActivity holds it. */
public class NewKycGetSet {
    private String CRESDSTATUSDESC;

    public String getCRESDSTATUSDESC() {
        return CRESDSTATUSDESC;
    }

    public void setCRESDSTATUSDESC(String CRESDSTATUSDESC) {
        this.CRESDSTATUSDESC = CRESDSTATUSDESC;
    }
}
