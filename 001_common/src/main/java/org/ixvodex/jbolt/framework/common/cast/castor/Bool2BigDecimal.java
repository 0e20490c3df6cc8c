/*
 * Maps true to 1 and both false and null to 0, so the BigDecimal returned is never null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2BigDecimal implements Cast<Boolean, BigDecimal> {

    @Override
    public BigDecimal cast(Boolean aBoolean, Class<?> toType, Object format) {
        return new BigDecimal(null != aBoolean && aBoolean ? 1 : 0);
    }
}
