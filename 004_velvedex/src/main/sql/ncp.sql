-- The NCP database: network views, their table filters, and the topology domains.
CREATE TABLE IF NOT EXISTS views (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  type VARCHAR(16) NOT NULL,
  domain VARCHAR(64) NOT NULL DEFAULT '',
  parent INT NOT NULL DEFAULT -1,
  layout VARCHAR(32),
  background VARCHAR(255),
  tile VARCHAR(5),
  includeEndNodes VARCHAR(5),
  includeMPLSCoreNodes VARCHAR(5),
  accessLevel VARCHAR(16) NOT NULL,
  accessId VARCHAR(255),
  filterJoin VARCHAR(3),
  savedMap LONGTEXT NULL,
  savedMapTimestamp TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS filters (
  viewId INT NOT NULL,
  tableName VARCHAR(32) NOT NULL,
  filter TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS domains (
  DomainName VARCHAR(64) NOT NULL PRIMARY KEY,
  DatabaseName VARCHAR(64),
  LastUpdated DATETIME,
  ObjectServers VARCHAR(255),
  WebtopDataSource VARCHAR(64)
);
