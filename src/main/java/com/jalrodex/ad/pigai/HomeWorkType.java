/*
 * Maps each home-work category to a fixed string code. The codes follow neither ordinal() nor
 * declaration order, so read them through getValue().
 */
package com.jalrodex.ad.pigai;

public enum HomeWorkType {
    TPO_TASK1_2("1"),
    TPO_TASK3_4("2"),
    TPO_TASK5_6("3"),
    JINGHUA("7"),
    JIJING("5"),
    COMPOSITION("6");

    private final String value;

    HomeWorkType(String value){
        this.value=value;
    }

    public String getValue(){
        return value;
    }
    
}
