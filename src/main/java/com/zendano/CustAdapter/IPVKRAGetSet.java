/*
 * Holds twelve text fields of one KRA record behind plain getters and setters, with no checks or
 * conversion. A field that was never set reads null.
 */
package com.zendano.CustAdapter;

/** The fields of a client's KRA record that RKycIPV prefills. */
public class IPVKRAGetSet {
    private String gender;
    private String marriage;
    /**
     * The occupation is matched by name: in RKycIPVTest, a KRA occupation of "Business" selects
     * the entry named Business.
     */
    private String occupation;
    private String father;
    private String motherMaiden;
    /**
     * Holds a code, not a name: in RKycIPVTest, a KRA code of "03" selects the resident entry
     * "Foreign National".
     */
    private String residentCode;
    private String accountType;
    private String corrAddFlag;
    private String permanentAddFlag;
    private String riskCategory;
    private String declarationDate;
    private String declarationPlace;

    public String getGender() {
        return gender;
    }

    /**
     * Each setter stores the value exactly as given, null included.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }

    public String getMotherMaiden() {
        return motherMaiden;
    }

    public void setMotherMaiden(String motherMaiden) {
        this.motherMaiden = motherMaiden;
    }

    public String getResidentCode() {
        return residentCode;
    }

    public void setResidentCode(String residentCode) {
        this.residentCode = residentCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCorrAddFlag() {
        return corrAddFlag;
    }

    public void setCorrAddFlag(String corrAddFlag) {
        this.corrAddFlag = corrAddFlag;
    }

    public String getPermanentAddFlag() {
        return permanentAddFlag;
    }

    public void setPermanentAddFlag(String permanentAddFlag) {
        this.permanentAddFlag = permanentAddFlag;
    }

    public String getRiskCategory() {
        return riskCategory;
    }

    public void setRiskCategory(String riskCategory) {
        this.riskCategory = riskCategory;
    }

    public String getDeclarationDate() {
        return declarationDate;
    }

    public void setDeclarationDate(String declarationDate) {
        this.declarationDate = declarationDate;
    }

    public String getDeclarationPlace() {
        return declarationPlace;
    }

    public void setDeclarationPlace(String declarationPlace) {
        this.declarationPlace = declarationPlace;
    }
}
