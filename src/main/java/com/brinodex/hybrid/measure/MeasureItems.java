/*
 * Collects MeasureItem objects in an internal ArrayList, which this class only appends to and
 * never returns.
 */
package com.brinodex.hybrid.measure;

import java.util.ArrayList;
import java.util.List;

public class MeasureItems {
    private List<MeasureItem>items=new ArrayList<MeasureItem>();
    
    public void add(MeasureItem measureItem){
    	items.add(measureItem);
    }
}
