/*
 * Describes one print option read from JSON: its id, name, parent id, unit details, allowed
 * quantity range and prices. Setters are annotated with the snake_case keys, and the second
 * constructor makes a local entry carrying only a name. Because toString returns the name,
 * wherever the object is turned into text only its name shows.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrintType {

    private int id;
    private String name;
    /**
     * Holds the id of another print type as sent; 0 when the key is absent.
     */
    private int parent;
    private String unitType;
    /**
     * The quantity bounds are stored as received, and nothing in this class checks a quantity
     * against them or checks that min does not exceed max.
     */
    private int minQuantity;
    private int maxQuantity;
    private String unit;
    private float unitPrice;
    private float extraPrice;

    /**
     * The no-argument constructor is the one Jackson uses, after which each key is applied through
     * its setter.
     */
    @JsonCreator
    public PrintType() {}

    /**
     * Builds an entry that came from no JSON, marked with id -1 so callers can tell it apart from
     * server entries; the other numbers stay 0 and the other strings null.
     */
    public PrintType(String name) {
        this.id = -1;
        this.name = name;
    }

    public float getExtraPrice() {
        return extraPrice;
    }

    public int getId() {
        return id;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }

    public String getUnit() {
        return unit;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public String getUnitType() {
        return unitType;
    }

    @JsonProperty("extra_price")
    public void setExtraPrice(float extraPrice) {
        this.extraPrice = extraPrice;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("max_quantity")
    public void setMaxQuantity(int max_quantity) {
        this.maxQuantity = max_quantity;
    }

    @JsonProperty("min_quantity")
    public void setMinQuantity(int min_quantity) {
        this.minQuantity = min_quantity;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("parent")
    public void setParent(int parent) {
        this.parent = parent;
    }

    @JsonProperty("unit")
    public void setUnit(String unit) {
        this.unit = unit;
    }

    @JsonProperty("unit_price")
    public void setUnitPrice(float unit_price) {
        this.unitPrice = unit_price;
    }

    @JsonProperty("unit_type")
    public void setUnitType(String unit_type) {
        this.unitType = unit_type;
    }

    /**
     * Returns only the name, which is null for an object built without one, so the text shown for
     * it becomes "null" wherever it is concatenated.
     */
    @Override
    public String toString() {
        return name;
    }
}
