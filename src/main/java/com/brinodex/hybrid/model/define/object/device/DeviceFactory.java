/*
 * Picks the DeviceInformation subclass for an instrument from its Idn, and that subclass
 * constructor then fills in the channel count and range tables. When getRealModel returns more
 * than three characters, its leading digits are read as series, sub-series and channel digit.
 * Otherwise getModel is searched for a model number substring, with DeviceInfo_XDS3102 as the
 * fallback.
 */
package com.brinodex.hybrid.model.define.object.device;

import com.brinodex.hybrid.model.define.object.DeviceInformation;

public class DeviceFactory {


    /**
     * Builds a new object on every call. It returns null only in the real-model branch, when the
     * series digit is neither 3 nor 5, or is 5 with a channel digit other than 2 or 4.
     */
    public static DeviceInformation getDevice(Idn idn) {
        String realModel = idn.getRealModel();

        // The length check makes indexes 0 to 3 valid for the substrings below. A non-digit in
        // those positions makes Integer.parseInt throw NumberFormatException.
        if (realModel != null && realModel.length() > 3) {
            int series = Integer.parseInt(realModel.substring(0, 1));
            if (series == 3) {
                // Character 3 chooses between the four-channel and two-channel class, and
                // characters 1 and 2 form the sub-series. For example, "3104" gives series 3,
                // sub-series 10 and channel digit 4, so DeviceInfo_XDS3104.
                int probeNum = Integer.parseInt(realModel.substring(3, 4));
                int subSeries = Integer.parseInt(realModel.substring(1, 3));
                switch (subSeries) {
                    case 10:
                        if (probeNum == 4) {
                            return new DeviceInfo_XDS3104(idn);
                        } else {
                            return new DeviceInfo_XDS3102(idn);
                        }
                    case 20:
                        if (probeNum == 4) {
                            return new DeviceInfo_XDS3204(idn);
                        } else {
                            return new DeviceInfo_XDS3202(idn);
                        }
                    // Sub-series 30 ignores the channel digit.
                    case 30:
                        return new DeviceInfo_XDS3302(idn);
                    // The leading zero parses away, so "3062" gives sub-series 6 and
                    // DeviceInfo_XDS3062, while "3064" gives DeviceInfo_XDS3104.
                    case 6:
                        if (probeNum == 4) {
                            return new DeviceInfo_XDS3104(idn);
                        } else {
                            return new DeviceInfo_XDS3062(idn);
                        }
                    case 7:
                        return new DeviceInfo_XDS3104(idn);
                        
                }
                // Any other sub-series, such as 40, falls out of the switch to the two-channel
                // class.
                return new DeviceInfo_XDS3102(idn);
            }else  if (series == 5) {
                // For series 5 only the channel digit matters, so "5074" and "5124" both give
                // DeviceInfo_TAO_4.
                int probeNum = Integer.parseInt(realModel.substring(3, 4));
                if (probeNum == 4) {
                    return new DeviceInfo_TAO_4(idn);
                }else if ( probeNum == 2) {
                	return new DeviceInfo_TAO_2(idn);
                }
            }
            return null;
        } else {
            // The checks run in order and the first substring found wins, so a model containing
            // both "3102" and "5074" yields DeviceInfo_XDS3102.
            String model = idn.getModel();
            if (model.contains("3102")) {
                return new DeviceInfo_XDS3102(idn);
            } else if (model.contains("3202")) {
                return new DeviceInfo_XDS3202(idn);
            } else if (model.contains("3302")) {
                return new DeviceInfo_XDS3302(idn);
            }else if(model.contains("3062")){
                return new DeviceInfo_XDS3062(idn);
            } else if(model.contains("5074")) {
            	return new DeviceInfo_TAO_4(idn);
            } else if(model.contains("5072")) {
            	return new DeviceInfo_TAO_2(idn);
            } else if(model.contains("5104")) {
            	return new DeviceInfo_TAO_4(idn);
            } else if(model.contains("5102")) {
            	return new DeviceInfo_TAO_2(idn);
            } else if(model.contains("5124")) {
            	return new DeviceInfo_TAO_4(idn);
            } else if(model.contains("5122")) {
            	return new DeviceInfo_TAO_2(idn);
            }
            else {
                // Unrecognised model strings default to the two-channel class instead of null.
                return new DeviceInfo_XDS3102(idn);
            }
        }
    }



}
