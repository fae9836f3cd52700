/*
 * Lists the known domains and reports each domain's last update time, reading both from the domain
 * DAO for the base checker, which is built with a check frequency.
 */
package com.velvedex.topoviz.server;

import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.precision.common.bean.ListBean;
import com.velvedex.topoviz.common.TopoUpdateChecker;

import java.util.Date;
import java.util.Iterator;

/**
 * Update checker that supplies the known domains and their last update
 * times from the domain DAO.
 */
public class UpdateChecker extends TopoUpdateChecker
{
	public UpdateChecker(int checkFreq)
	{
		super(checkFreq);
	}

	protected String[] getDomains()
	{
		ListBean domainList = DomainDAO.getDomainList();
		// The array is sized from the list, so each domain bean fills one slot in list order.
		String[] retVal = new String[domainList.getList().size()];

		Iterator i = domainList.getList().iterator();

		int j = 0;
		while( i.hasNext() )
		{
			DomainBean domainBean = (DomainBean)i.next();
			retVal[j++] = domainBean.getDomain();
		}

		return retVal;
	}

	protected Date getLastUpdated(String domain)
	{
		Date retVal = null;

		DomainBean domainBean = DomainDAO.getDomainDetailsFromDomain( domain );
		// A domain unknown to the DAO yields null.
		if(domainBean != null)
			retVal = domainBean.getLastUpdated();

		return retVal;
	}
}
