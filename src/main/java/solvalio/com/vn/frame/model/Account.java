/*
 * Jackson-bound user record: annotated setters map response keys onto fields, and unknown keys are
 * skipped. Setters without an annotation bind by their bean names.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Account {
    /**
     * Plain int codes, numbered 0 through 4.
     */
    public static final int SOLVALIO = 0;
    public static final int FB = 1;
    public static final int GOOGLE = 2;
    public static final int YAHOO = 3;
    public static final int TWITER = 4;

    /**
     * Stays 0 when the key id is absent, since int fields default to 0.
     */
    private int id;
    private String name;
    private String email;
    private String mobile;
    private String fullTextAddress;
    /**
     * Kept as raw text, unlike createdAt and dateOfBirth, which hold Date values.
     */
    private String dateUpload;
    private String note;
    private String fileUpload;
    private int authType;
    private Date createdAt;
    private Date dateOfBirth;
    private int gender;

    /**
     * Returns an account whose id is 0, with every other field left at its default: null
     * references and zero ints.
     */
    public static Account defaultUser()
    {
        Account acc = new Account();
        acc.setId(0);
        return acc;
    }

    public int getAuthType() {
        return authType;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateUpload() {
        return dateUpload;
    }

    public String getEmail() {
        return email;
    }

    public String getFileUpload() {
        return fileUpload;
    }

    public String getFullTextAddress() {
        return fullTextAddress;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    @JsonProperty("authType")
    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /**
     * Unannotated, so Jackson binds this setter, and the ones for dateOfBirth and gender, from the
     * keys createdAt, dateOfBirth and gender. Turning JSON into a Date follows the ObjectMapper's
     * date settings.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @JsonProperty("date_upload")
    public void setDateUpload(String dateUpload) {
        this.dateUpload = dateUpload;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The JSON key upload_file feeds fileUpload; the key and the field put the words in opposite
     * order.
     */
    @JsonProperty("upload_file")
    public void setFileUpload(String fileUpload) {
        this.fileUpload = fileUpload;
    }

    /**
     * Filled from the key address.
     */
    @JsonProperty("address")
    public void setFullTextAddress(String fullTextAddress) {
        this.fullTextAddress = fullTextAddress;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Filled from the JSON key phone.
     */
    @JsonProperty("phone")
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("note")
    public void setNote(String note) {
        this.note = note;
    }
}
