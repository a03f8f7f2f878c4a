// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs.interfaces;

import com.bratalin.extjs.core.enums.FastEnumInfo;

import java.util.List;

/**
 * An enum list served at /enum. The host picks the registered
 * override whose static isOverride(String enumName) answers true.
 */
public interface IFastExtEnum {

    List<FastEnumInfo> getEnums() throws Exception;

    FastEnumInfo getEnum(Object id) throws Exception;
}
