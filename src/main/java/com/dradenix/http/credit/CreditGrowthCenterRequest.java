/*
 * Fetches growth-center data with no body parameters and parses the reply into CreditHomeResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditHomeResp;

public class CreditGrowthCenterRequest extends CreditBaseRequest<CreditHomeResp> {

    public CreditGrowthCenterRequest() {
        super("ucrating/rating/growth_center");
    }
}
