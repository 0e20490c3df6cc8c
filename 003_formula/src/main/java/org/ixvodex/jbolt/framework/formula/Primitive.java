/*
 * Literal number or string unit whose value is fixed when it is constructed, so getValue ignores
 * its context and parameters. Number text becomes Long or Double; the raw data is kept for
 * printing.
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 基础数据单元：数字或字符串。
 */
public class Primitive extends Unit {

    /**
     * 原始数据，数字为其字面量。
     */
    private final Object data;
    private final PrimitiveDataType dataType;
    /**
     * 数据值：整数为Long，小数为Double，字符串原样保存。
     */
    private final Object value;

    Primitive(Object data, PrimitiveDataType dataType) {
        this.data = data;
        this.dataType = dataType;
        if (dataType == PrimitiveDataType.NUMBER) {
            String text = String.valueOf(data);
            // Text with a dot becomes Double, anything else Long: "3.14" gives 3.14 and "42" gives
            // 42L; text that is not a valid number makes valueOf throw NumberFormatException.
            this.value = text.contains(".") ? (Object) Double.valueOf(text) : Long.valueOf(text);
        } else {
            this.value = data;
        }
    }

    @Override
    public UnitType getType() {
        return UnitType.PRIMITIVE;
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        return value;
    }

    @Override
    public String toString() {
        if (dataType == PrimitiveDataType.STRING) {
            // String data is printed between the engine's string quotation marks, while numbers
            // print as their literal.
            char quote = engine.getFormat().getStringQuotationMark();
            return quote + String.valueOf(data) + quote;
        }
        return String.valueOf(data);
    }
}
