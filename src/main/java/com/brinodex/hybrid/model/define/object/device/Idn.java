package com.brinodex.hybrid.model.define.object.device;

/**
 * An identification string "vendor,model,serial,version" plus the numeric model code.
 */
public class Idn {
    private final String idn;
    private final String[] fields;
    private String realModel;

    public Idn(String idn) {
        this.idn = idn;
        fields = idn.split(",");
    }

    /**
     * The second field, e.g. "XDS3102"; "" when there is none.
     */
    public String getModel() {
        return fields.length > 1 ? fields[1].trim() : "";
    }

    public String getRealModel() {
        return realModel;
    }

    /**
     * Stores the model code without surrounding blanks or a "->" prompt; null stays null.
     */
    public void setRealModel(String realModel) {
        this.realModel = realModel == null ? null : realModel.replace("->", "").trim();
    }

    @Override
    public String toString() {
        return idn;
    }
}
