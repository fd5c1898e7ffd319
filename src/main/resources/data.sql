-- The first administrator: user id admin, password admin (stored as its SHA-256 hex).
-- The EULA is not agreed yet, so the first login shows it. Change the password after the first login.
INSERT IGNORE INTO tbl_users (user_id, password, enabled, authority, display_name, description, privacy_flag)
VALUES ('admin', '8C6976E5B5410415BDE908BD4DEE15DFB167A9C873FC4BB8A81F6F2AB448A918', 1, 'ADMIN', 'Administrator', '', 0);
