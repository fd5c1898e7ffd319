-- The first administrator: user id admin, password admin (stored as its BCrypt hash).
-- The EULA is not agreed yet, so the first login shows it. Change the password after the first login.
INSERT IGNORE INTO tbl_users (user_id, password, enabled, authority, display_name, description, privacy_flag)
VALUES ('admin', '$2a$10$llq06NLWhsEEkh0newbHMu3.oB8A/ruxUkyOd/qR.2tFKQFyLIsfW', 1, 'ADMIN', 'Administrator', '', 0);
