-- One topology database per domain: devices, interfaces, MPLS VPNs and the three connectivity tables.
CREATE TABLE IF NOT EXISTS mainNodeDetails (
  ObjectId INT NOT NULL PRIMARY KEY,
  EntityName VARCHAR(255) NOT NULL,
  IPAddress VARCHAR(15),
  topoVizType VARCHAR(16),
  ClassName VARCHAR(64),
  XMLDump TEXT
);

CREATE TABLE IF NOT EXISTS interfaces (
  EntityName VARCHAR(255),
  ChassisName VARCHAR(255) NULL,
  IPAddress VARCHAR(15)
);

CREATE TABLE IF NOT EXISTS mplsVpns (
  BaseName VARCHAR(255),
  deviceType VARCHAR(8),
  IntObjectId INT,
  VpnName VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS connectivity (
  srcObjectId INT, destObjectId INT,
  srcEntityName VARCHAR(255), destEntityName VARCHAR(255),
  srcIntObjectId INT, destIntObjectId INT,
  srcIntIPAddress VARCHAR(15), destIntIPAddress VARCHAR(15),
  srcIntifIndex INT, destIntifIndex INT,
  srcIntCardPort VARCHAR(32), destIntCardPort VARCHAR(32),
  srcIntifDescr VARCHAR(255), destIntifDescr VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS L3ConnVisual LIKE connectivity;
CREATE TABLE IF NOT EXISTS Layer3Connectivity LIKE connectivity;
