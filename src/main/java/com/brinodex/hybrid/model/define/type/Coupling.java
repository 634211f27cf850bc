/*
 * Three coupling settings, AC, DC and GND, as enum constants.
 */
package com.brinodex.hybrid.model.define.type;

public enum Coupling {

    AC,
    DC,
    GND;

}
