package com.velvedex.precision.common;

import static com.velvedex.topoviz.TopoFixture.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velvedex.precision.common.bean.DomainBean;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * Domains on the MariaDB that precision.properties names.
 */
public class DomainDAOTest {

    @Test
    public void domainIsFoundByNameAndByObjectServer() throws Exception {
        // Deleting first removes a row left behind by an aborted run, so the insert cannot clash.
        sql("ncp", "DELETE FROM domains WHERE DomainName = ?", "test_domain");
        sql("ncp", "INSERT INTO domains (DomainName, DatabaseName, LastUpdated, ObjectServers, WebtopDataSource)"
            + " VALUES (?, ?, ?, ?, ?)", "test_domain", "test_domain", "2021-03-04 05:06:07", "OS_TEST_A, OS_TEST_B", "WDS_TEST");
        try {
            DomainBean domain = DomainDAO.getDomainDetailsFromObjectServer("OS_TEST_B");
            assertEquals("test_domain", domain.getDomain());
            // The stored list "OS_TEST_A, OS_TEST_B" must come back split at the comma and
            // trimmed.
            assertArrayEquals(new String[] {"OS_TEST_A", "OS_TEST_B"}, domain.getObjectServers());
            assertEquals("WDS_TEST", domain.getWebtopDataSource());
            // Compares instants, not Timestamp objects, so a fractional-second mismatch in the
            // driver's value is not hidden.
            assertEquals(Timestamp.valueOf("2021-03-04 05:06:07").getTime(),
                         DomainDAO.getDomainDetailsFromDomain("test_domain").getLastUpdated().getTime());
            // Unknown names give null rather than an exception.
            assertNull(DomainDAO.getDomainDetailsFromDomain("test_none"));
            assertNull(DomainDAO.getDomainDetailsFromObjectServer("OS_TEST_NONE"));
        }
        finally {
            sql("ncp", "DELETE FROM domains WHERE DomainName = ?", "test_domain");
        }
    }
}
