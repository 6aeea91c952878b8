/*
 * Holds an amount, a currency code and a count of active years; instances order by amount alone,
 * ignoring currency and years.
 */
package mellera;

import java.io.Serializable;

public class Price implements Serializable, Comparable {

    public final static String CURRENCY_USD = "USD";
    public final static String CURRENCY_EUR = "EUR";
    private double price = 0;
    private String unit = CURRENCY_USD;
    private int yearsActive = 1;

    public Price(double price , String unit , int years){
        this.price=price;
        this.unit=unit;
        this.yearsActive=years;
    }
    
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getYearsActive() {
        return yearsActive;
    }

    public void setYearsActive(int yearsActive) {
        this.yearsActive = yearsActive;
    }

    @Override
    public String toString() {
        String rez = "";
        // Any count not above 1, 0 included, takes the singular: 2.5, "EUR", 1 gives "2.5 EUR -
        // Active for 1 year".
        if (yearsActive > 1) {
            rez += price + " " + unit + " - Active for " + yearsActive+ " years";
        } else {
            rez += price + " " + unit + " - Active for " + yearsActive+ " year";
        }
        return rez;
    }
    
    /**
     * Returns -1, 0 or 1 by amount: 5.0 against 7.5 gives -1.
     */
    public int comparePrice(Price o){
        if(this.price<o.getPrice()){
            return -1;
        }else if(this.price>o.getPrice()){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int compareTo(Object o) {
        // Any argument other than a Price throws ClassCastException.
        return comparePrice((Price)o);
    }

}
