-- Sample rows of the congress database "icuvip" (ICU Faculty Day), run after src/main/assets/schema/congress.sql by
-- stubs/server/standin/StandInServer.java. {day+N HH:mm} is N days from today (StandInServer.relativeDates).
-- Tests may rely on the ids.

-- The images every row names (logos, photos, plans, exhibition pictures), as tiny solid PNGs;
-- the app installs them from this table (ImageTable: "<path>_images", name TEXT, data BLOB).
CREATE TABLE IF NOT EXISTS icuvip_images (name TEXT, data BLOB);

-- congress (id = localId of the catalogue)
INSERT INTO congress (id, name, start_date, end_date, place, logo, twitter) VALUES (105, 'ICU Faculty Day', '{day+1 08:00}', '{day+1 18:00}', 'Krakow, Poland', 'icuvip_logo.png', 'icu2019');
INSERT INTO feature (name) VALUES ('session_videostream');

-- roles
INSERT INTO role (id, name) VALUES (1, 'Chair');
INSERT INTO role (id, name) VALUES (2, 'Co-chair');
INSERT INTO role (id, name) VALUES (3, 'Speaker');
INSERT INTO role (id, name) VALUES (4, 'Author');
INSERT INTO role (id, name) VALUES (5, 'Presenter');
INSERT INTO role (id, name) VALUES (6, 'Discussant');

-- persons
INSERT INTO person (id, code, unique_id, first_name, last_name, email, phone, website, biography, extra_info, photo, photo_path, photo_url) VALUES (1, 'P001', 'icuvip-p001', 'Adam', 'Lis', 'adam.lis@example.org', '+48 12 345 00 01', 'http://localhost/people/adam-lis', '<p>Adam Lis works at Medical University of Gdansk in Gdansk. Research interests: clinical trials.</p>', 'Medical University of Gdansk<br />Gdansk', 'iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP4siiRJMQwqmFUw/DVAAD7LvcQhAQyKgAAAABJRU5ErkJggg==', 'icuvip_person_1.png', NULL);
INSERT INTO person (id, code, unique_id, first_name, last_name, email, phone, website, biography, extra_info, photo, photo_path, photo_url) VALUES (2, 'P002', 'icuvip-p002', 'Beata', 'Sowa', 'beata.sowa@example.org', '+48 12 345 00 02', 'http://localhost/people/beata-sowa', '<p>Beata Sowa works at Copernicus Hospital in Gdansk. Research interests: guidelines.</p>', 'Copernicus Hospital<br />Gdansk', 'iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP4siiRJMQwqmFUw/DVAAD7LvcQhAQyKgAAAABJRU5ErkJggg==', 'icuvip_person_2.png', NULL);
INSERT INTO person (id, code, unique_id, first_name, last_name, email, phone, website, biography, extra_info, photo, photo_path, photo_url) VALUES (3, 'P003', 'icuvip-p003', 'Carlos', 'Garcia', 'carlos.garcia@example.org', '+48 12 345 00 03', 'http://localhost/people/carlos-garcia', '<p>Carlos Garcia works at Hospital La Paz in Madrid. Research interests: teaching icu.</p>', 'Hospital La Paz<br />Madrid', NULL, 'icuvip_person_3.png', NULL);
INSERT INTO person (id, code, unique_id, first_name, last_name, email, phone, website, biography, extra_info, photo, photo_path, photo_url) VALUES (4, 'P004', 'icuvip-p004', 'Dorota', 'Pawlak', 'dorota.pawlak@example.org', '+48 12 345 00 04', 'http://localhost/people/dorota-pawlak', '<p>Dorota Pawlak works at Institute of Cardiology in Warsaw. Research interests: clinical trials.</p>', 'Institute of Cardiology<br />Warsaw', NULL, 'icuvip_person_4.png', NULL);
INSERT INTO person (id, code, unique_id, first_name, last_name, email, phone, website, biography, extra_info, photo, photo_path, photo_url) VALUES (5, 'P005', 'icuvip-p005', 'Erik', 'Larsen', 'erik.larsen@example.org', '+48 12 345 00 05', 'http://localhost/people/erik-larsen', '<p>Erik Larsen works at Oslo University Hospital in Oslo. Research interests: guidelines.</p>', 'Oslo University Hospital<br />Oslo', NULL, 'icuvip_person_5.png', NULL);
INSERT INTO person (id, code, unique_id, first_name, last_name, email, phone, website, biography, extra_info, photo, photo_path, photo_url) VALUES (6, 'P006', 'icuvip-p006', 'Fiona', 'Walsh', 'fiona.walsh@example.org', '+48 12 345 00 06', 'http://localhost/people/fiona-walsh', '<p>Fiona Walsh works at St James''s Hospital in Dublin. Research interests: teaching icu.</p>', 'St James''s Hospital<br />Dublin', NULL, 'icuvip_person_6.png', NULL);
INSERT INTO person (id, code, unique_id, first_name, last_name, email, phone, website, biography, extra_info, photo, photo_path, photo_url) VALUES (7, 'P007', 'icuvip-p007', 'Grzegorz', 'Maj', 'grzegorz.maj@example.org', '+48 12 345 00 07', 'http://localhost/people/grzegorz-maj', '<p>Grzegorz Maj works at Congress Office in Gdansk. Research interests: clinical trials.</p>', 'Congress Office<br />Gdansk', NULL, NULL, NULL);
INSERT INTO person (id, code, unique_id, first_name, last_name, email, phone, website, biography, extra_info, photo, photo_path, photo_url) VALUES (8, 'P008', 'icuvip-p008', 'Helena', 'Kruk', 'helena.kruk@example.org', '+48 12 345 00 08', 'http://localhost/people/helena-kruk', '<p>Helena Kruk works at MedTech Sp. z o.o. in Gdansk. Research interests: guidelines.</p>', 'MedTech Sp. z o.o.<br />Gdansk', NULL, 'icuvip_person_8.png', NULL);

-- tags (session colours)
INSERT INTO tag (id, color, idx) VALUES (1, '#3949AB', 1);
INSERT INTO tag (id, color, idx) VALUES (2, '#00897B', 2);
INSERT INTO tag (id, color, idx) VALUES (3, '#F4511E', 3);

-- conferences (the groups / tracks of a day) and their contacts
INSERT INTO conference (congress_id, id, name, description, start_date, end_date, logo, ord) VALUES (105, 1, 'ICU Faculty Day: main programme', '<p>Scientific programme of ICU Faculty Day. Details: http://localhost/icuvip</p>', '{day+1 08:00}', '{day+1 18:00}', 'icuvip_conference_1.png', 1);
INSERT INTO conference_contact (conference_id, person_id) VALUES (1, 7);
INSERT INTO conference_contact (conference_id, person_id) VALUES (1, 1);
INSERT INTO conference (congress_id, id, name, description, start_date, end_date, logo, ord) VALUES (105, 2, 'ICU Faculty Day: workshops', '<p>Hands-on workshops.</p>', '{day+1 08:00}', '{day+1 18:00}', 'icuvip_conference_2.png', 2);
INSERT INTO conference_contact (conference_id, person_id) VALUES (2, 7);
INSERT INTO conference_contact (conference_id, person_id) VALUES (2, 2);

-- sessions, their tags and chairs
INSERT INTO session (id, conference_id, title, description, place, start_date, end_date) VALUES (1, 1, 'Plenary 1: Teaching ICU', 'Plenary 1: Teaching ICU: teaching icu.', 'Hall A', '{day+1 09:00}', '{day+1 10:30}');
INSERT INTO session_tag (session_id, tag_id) VALUES (1, 1);
INSERT INTO session_tag (session_id, tag_id) VALUES (1, 3);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (1, 1, 1);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (1, 2, 2);
INSERT INTO session (id, conference_id, title, description, place, start_date, end_date) VALUES (2, 1, 'Plenary 2: Teaching ICU', 'Plenary 2: Teaching ICU: teaching icu.', 'Hall A', '{day+1 11:00}', '{day+1 12:30}');
INSERT INTO session_tag (session_id, tag_id) VALUES (2, 1);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (2, 2, 1);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (2, 3, 1);
INSERT INTO session (id, conference_id, title, description, place, start_date, end_date) VALUES (3, 1, 'Plenary 3: Teaching ICU', 'Plenary 3: Teaching ICU: teaching icu.', 'Hall A', '{day+1 14:00}', '{day+1 15:30}');
INSERT INTO session_tag (session_id, tag_id) VALUES (3, 1);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (3, 3, 1);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (3, 4, 2);
INSERT INTO session (id, conference_id, title, description, place, start_date, end_date) VALUES (4, 2, 'Workshop 4: Teaching ICU', 'Workshop 4: Teaching ICU: teaching icu.', 'Room 1', '{day+1 09:00}', '{day+1 10:30}');
INSERT INTO session_tag (session_id, tag_id) VALUES (4, 2);
INSERT INTO session_tag (session_id, tag_id) VALUES (4, 3);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (4, 4, 1);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (4, 5, 1);
INSERT INTO session (id, conference_id, title, description, place, start_date, end_date) VALUES (5, 2, 'Workshop 5: Teaching ICU', 'Workshop 5: Teaching ICU: teaching icu.', 'Room 1', '{day+1 11:00}', '{day+1 12:30}');
INSERT INTO session_tag (session_id, tag_id) VALUES (5, 2);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (5, 5, 1);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (5, 6, 2);
INSERT INTO session (id, conference_id, title, description, place, start_date, end_date) VALUES (6, 2, 'Workshop 6: Teaching ICU', 'Workshop 6: Teaching ICU: teaching icu.', 'Room 1', '{day+1 14:00}', '{day+1 15:30}');
INSERT INTO session_tag (session_id, tag_id) VALUES (6, 2);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (6, 6, 1);
INSERT INTO session_role (session_id, person_id, role_id) VALUES (6, 1, 1);

-- events (presentations) and the roles of persons in them
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (1, 1, 'Teaching ICU: lecture 1.1', '<p><b>Background:</b> Teaching ICU: lecture 1.1.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 09:00}', '{day+1 09:45}', 60, 3.9);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (2, 1, 'Teaching ICU: lecture 1.2', '<p><b>Background:</b> Teaching ICU: lecture 1.2.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 09:45}', '{day+1 10:30}', 80, 4.3);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (3, 2, 'Teaching ICU: lecture 2.1', '<p><b>Background:</b> Teaching ICU: lecture 2.1.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 11:00}', '{day+1 11:45}', 100, 4.7);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (4, 2, 'Teaching ICU: lecture 2.2', '<p><b>Background:</b> Teaching ICU: lecture 2.2.</p><p><b>Aims:</b> to review the evidence and practice.</p>', 'Hall A B', '{day+1 11:45}', '{day+1 12:30}', 120, 3.5);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (5, 3, 'Teaching ICU: lecture 3.1', '<p><b>Background:</b> Teaching ICU: lecture 3.1.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 14:00}', '{day+1 14:45}', 40, 3.9);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (6, 3, 'Teaching ICU: lecture 3.2', '<p><b>Background:</b> Teaching ICU: lecture 3.2.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 14:45}', '{day+1 15:30}', 60, 4.3);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (7, 4, 'Teaching ICU: lecture 4.1', '<p><b>Background:</b> Teaching ICU: lecture 4.1.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 09:00}', '{day+1 09:45}', 80, 4.7);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (8, 4, 'Teaching ICU: lecture 4.2', '<p><b>Background:</b> Teaching ICU: lecture 4.2.</p><p><b>Aims:</b> to review the evidence and practice.</p>', 'Room 1 B', '{day+1 09:45}', '{day+1 10:30}', 100, 3.5);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (9, 5, 'Teaching ICU: lecture 5.1', '<p><b>Background:</b> Teaching ICU: lecture 5.1.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 11:00}', '{day+1 11:45}', 120, 3.9);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (10, 5, 'Teaching ICU: lecture 5.2', '<p><b>Background:</b> Teaching ICU: lecture 5.2.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 11:45}', '{day+1 12:30}', 40, 4.3);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (11, 6, 'Teaching ICU: lecture 6.1', '<p><b>Background:</b> Teaching ICU: lecture 6.1.</p><p><b>Aims:</b> to review the evidence and practice.</p>', NULL, '{day+1 14:00}', '{day+1 14:45}', 60, 4.7);
INSERT INTO event (id, session_id, title, abstract, place, start_date, end_date, capacity, rating) VALUES (12, 6, 'Teaching ICU: lecture 6.2', '<p><b>Background:</b> Teaching ICU: lecture 6.2.</p><p><b>Aims:</b> to review the evidence and practice.</p>', 'Room 1 B', '{day+1 14:45}', '{day+1 15:30}', 80, 3.5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (1, 1, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (1, 1, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (1, 1, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (1, 5, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (1, 3, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (1, 5, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (2, 2, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (2, 2, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (2, 6, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (2, 4, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (2, 6, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (3, 3, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (3, 3, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (3, 3, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (3, 1, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (3, 5, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (3, 1, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (4, 4, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (4, 4, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (4, 2, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (4, 6, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (4, 2, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (5, 5, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (5, 5, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (5, 3, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (5, 1, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (5, 3, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (6, 6, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (6, 6, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (6, 6, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (6, 4, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (6, 2, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (6, 4, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (7, 1, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (7, 1, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (7, 5, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (7, 3, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (7, 5, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (8, 2, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (8, 2, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (8, 6, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (8, 4, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (8, 6, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (9, 3, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (9, 3, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (9, 3, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (9, 1, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (9, 5, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (9, 1, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (10, 4, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (10, 4, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (10, 2, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (10, 6, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (10, 2, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (11, 5, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (11, 5, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (11, 3, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (11, 1, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (11, 3, 6);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (12, 6, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (12, 6, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (12, 6, 3);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (12, 4, 4);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (12, 2, 5);
INSERT INTO event_role (event_id, person_id, role_id) VALUES (12, 4, 6);

-- documents (materials) of events
INSERT INTO document (id, event_id, name, url) VALUES (1, 1, 'Slides', 'http://localhost/docs/icuvip/1-slides.pdf');
INSERT INTO document (id, event_id, name, url) VALUES (2, 2, 'Slides', 'http://localhost/docs/icuvip/2-slides.pdf');
INSERT INTO document (id, event_id, name, url) VALUES (3, 2, 'Abstract', 'http://localhost/docs/icuvip/2-abstract.pdf');
INSERT INTO document (id, event_id, name, url) VALUES (4, 3, 'Slides', 'http://localhost/docs/icuvip/3-slides.pdf');

-- video streams: event_id NULL = a stream of the session itself
INSERT INTO stream (id, session_id, event_id, url) VALUES (1, 1, NULL, 'http://localhost/streams/icuvip/session-1.m3u8');
INSERT INTO stream (id, session_id, event_id, url) VALUES (2, 1, NULL, 'http://localhost/streams/icuvip/session-1-low.m3u8');
INSERT INTO stream (id, session_id, event_id, url) VALUES (3, 1, 1, 'http://localhost/streams/icuvip/lecture-1-hd.m3u8');
INSERT INTO stream (id, session_id, event_id, url) VALUES (4, 1, 1, 'http://localhost/streams/icuvip/lecture-1-sd.m3u8');
INSERT INTO stream (id, session_id, event_id, url) VALUES (5, 1, 2, 'http://localhost/streams/icuvip/lecture-2.m3u8');

-- contacts (congress, stands, sponsors)
INSERT INTO contact_info (id, first_name, last_name, email, phone, website, address, company, fax) VALUES (1, 'Congress', 'Office', 'office.icuvip@example.org', '+48 58 000 00 01', 'http://localhost/icuvip', 'Krakow, Poland', 'ICU Faculty Day Secretariat', NULL);
INSERT INTO contact_info (id, first_name, last_name, email, phone, website, address, company, fax) VALUES (2, 'Stand', 'Manager', 'stands.icuvip@example.org', '+48 58 000 00 02', 'http://localhost/icuvip/exhibition', 'Krakow, Poland', 'MedTech Sp. z o.o.', NULL);
INSERT INTO congress_contact (congress_id, contact_id) VALUES (105, 1);
INSERT INTO congress_note (congress_id, id, title, text, ord) VALUES (105, 1, 'Registration', 'Registration opens at 8:00 on the first day.', 1);
INSERT INTO congress_note (congress_id, id, title, text, ord) VALUES (105, 2, 'Website', 'More at http://localhost/icuvip', 2);

-- exhibitions (stand groups), their pictures, stands
INSERT INTO exhibition (congress_id, id, name, description, voting, ord) VALUES (105, 1, 'ICU Faculty Day exhibition', '<p>Industry stands.</p>', 1, 1);
INSERT INTO exhibition_image (id, exhibition_id, image, ord) VALUES (1, 1, 'icuvip_exhibition_1_1.png', 1);
INSERT INTO exhibition_image (id, exhibition_id, image, ord) VALUES (2, 1, 'icuvip_exhibition_1_2.png', 2);
INSERT INTO exhibition (congress_id, id, name, description, voting, ord) VALUES (105, 2, 'Posters', '<p>Poster area.</p>', 0, 2);
INSERT INTO exhibition_image (id, exhibition_id, image, ord) VALUES (11, 2, 'icuvip_exhibition_2_1.png', 1);
INSERT INTO stand (id, exhibition_id, number, name, name_prefix, description, institution, category, logo, contact_id, ord) VALUES (1, 1, 'A1', 'MedTech', NULL, '<p>MedTech presents devices at stand A1.</p>', 'MedTech Sp. z o.o.', 'Devices', 'icuvip_stand_1.png', 2, 1);
INSERT INTO stand_additional_info (id, stand_id, label, value, details, ord) VALUES (1, 1, 'Products', 'Monitors', NULL, 1);
INSERT INTO stand_additional_info (id, stand_id, label, value, details, ord) VALUES (2, 1, 'Demo', 'Daily at 12:00', 'Booking at the stand', 2);
INSERT INTO stand_person (stand_id, person_id, ord) VALUES (1, 1, 1);
INSERT INTO stand_person (stand_id, person_id, ord) VALUES (1, 8, 2);
INSERT INTO stand (id, exhibition_id, number, name, name_prefix, description, institution, category, logo, contact_id, ord) VALUES (2, 1, 'A2', 'PharmaCare', NULL, '<p>PharmaCare presents pharma at stand A2.</p>', 'PharmaCare AG', 'Pharma', 'icuvip_stand_2.png', 2, 2);
INSERT INTO stand_additional_info (id, stand_id, label, value, details, ord) VALUES (3, 2, 'Demo', 'Daily at 12:00', NULL, 1);
INSERT INTO stand_person (stand_id, person_id, ord) VALUES (2, 2, 1);
INSERT INTO stand (id, exhibition_id, number, name, name_prefix, description, institution, category, logo, contact_id, ord) VALUES (3, 1, 'A3', 'CareSoft', NULL, '<p>CareSoft presents software at stand A3.</p>', 'CareSoft', 'Software', 'icuvip_stand_3.png', NULL, 3);
INSERT INTO stand (id, exhibition_id, number, name, name_prefix, description, institution, category, logo, contact_id, ord) VALUES (4, 2, 'P1', 'University poster group', NULL, '<p>University poster group presents research at stand P1.</p>', 'Medical University', 'Research', 'icuvip_stand_4.png', 1, 4);
INSERT INTO stand_person (stand_id, person_id, ord) VALUES (4, 3, 1);
INSERT INTO stand_person (stand_id, person_id, ord) VALUES (4, 4, 2);
INSERT INTO stand (id, exhibition_id, number, name, name_prefix, description, institution, category, logo, contact_id, ord) VALUES (5, 2, 'P2', 'Young investigators', NULL, '<p>Young investigators presents research at stand P2.</p>', 'Medical University', 'Research', 'icuvip_stand_5.png', NULL, 5);
INSERT INTO stand_person (stand_id, person_id, ord) VALUES (5, 4, 1);

-- sponsors: groups of kind 1 (sponsored items) and 2 (categories)
INSERT INTO sponsor (id, name, long_name, description, webpage, logo, logo_label, contact_id) VALUES (1, 'MedTech', 'MedTech Sp. z o.o.', '<p>MedTech Sp. z o.o. develops products for intensive and acute care.</p>', 'http://localhost/sponsors/medtech', 'icuvip_sponsor_1.png', 'Main sponsor', 2);
INSERT INTO sponsor_additional_info (id, sponsor_id, title, text, link, ord) VALUES (1, 1, 'Booth', 'Visit us in the exhibition hall.', NULL, 1);
INSERT INTO sponsor_additional_info (id, sponsor_id, title, text, link, ord) VALUES (2, 1, 'Product news', 'New products presented at the congress.', 'http://localhost/sponsors/medtech/news', 2);
INSERT INTO sponsor (id, name, long_name, description, webpage, logo, logo_label, contact_id) VALUES (2, 'PharmaCare', 'PharmaCare AG', '<p>PharmaCare AG develops products for intensive and acute care.</p>', 'http://localhost/sponsors/pharmacare', 'icuvip_sponsor_2.png', 'Sponsor', NULL);
INSERT INTO sponsor_additional_info (id, sponsor_id, title, text, link, ord) VALUES (3, 2, 'Booth', 'Visit us in the exhibition hall.', NULL, 1);
INSERT INTO sponsor_additional_info (id, sponsor_id, title, text, link, ord) VALUES (4, 2, 'Product news', 'New products presented at the congress.', 'http://localhost/sponsors/pharmacare/news', 2);
INSERT INTO sponsor (id, name, long_name, description, webpage, logo, logo_label, contact_id) VALUES (3, 'CareSoft', 'CareSoft Clinical Systems', '<p>CareSoft Clinical Systems develops products for intensive and acute care.</p>', 'http://localhost/sponsors/caresoft', 'icuvip_sponsor_3.png', 'Supporter', 1);
INSERT INTO sponsor_additional_info (id, sponsor_id, title, text, link, ord) VALUES (5, 3, 'Booth', 'Visit us in the exhibition hall.', NULL, 1);
INSERT INTO sponsor_additional_info (id, sponsor_id, title, text, link, ord) VALUES (6, 3, 'Product news', 'New products presented at the congress.', 'http://localhost/sponsors/caresoft/news', 2);
INSERT INTO sponsor_group (congress_id, id, kind, name, ord) VALUES (105, 1, 2, 'Main sponsors', 1);
INSERT INTO sponsor_group_member (group_id, sponsor_id, description, ord) VALUES (1, 1, NULL, 1);
INSERT INTO sponsor_group_member (group_id, sponsor_id, description, ord) VALUES (1, 2, NULL, 2);
INSERT INTO sponsor_group (congress_id, id, kind, name, ord) VALUES (105, 2, 2, 'Supporters', 2);
INSERT INTO sponsor_group_member (group_id, sponsor_id, description, ord) VALUES (2, 3, 'Supporting the app', 1);
INSERT INTO sponsor_group_member (group_id, sponsor_id, description, ord) VALUES (2, 2, NULL, 2);
INSERT INTO sponsor_group (congress_id, id, kind, name, ord) VALUES (105, 3, 1, 'Coffee breaks', 3);
INSERT INTO sponsor_group_member (group_id, sponsor_id, description, ord) VALUES (3, 1, 'All days', 1);
INSERT INTO sponsor_group_member (group_id, sponsor_id, description, ord) VALUES (3, 2, NULL, 2);
INSERT INTO sponsor_group (congress_id, id, kind, name, ord) VALUES (105, 4, 1, 'Lunches', 4);
INSERT INTO sponsor_group_member (group_id, sponsor_id, description, ord) VALUES (4, 3, 'Lunch on day 1', 1);
INSERT INTO sponsor_group_member (group_id, sponsor_id, description, ord) VALUES (4, 1, NULL, 2);

-- venue, plans, stand areas on the plans
INSERT INTO venueinfo (congress_id, id, title, description, maps_link) VALUES (105, 1, 'ICE Krakow Congress Centre', '<p>ICE Krakow Congress Centre, Krakow, Poland.</p>', 'http://localhost/maps?q=ICE+Krakow+Congress+Centre');
INSERT INTO plan (id, venueinfo_id, name, image, location_id, ord) VALUES (1, 1, 'Exhibition hall', 'icuvip_plan_1.png', 1, 1);
INSERT INTO plan_area (id, plan_id, stand_id, label) VALUES (1, 1, 1, 'A1');
INSERT INTO plan_area_shape (id, area_id, kind, x1, y1, x2, y2, radius) VALUES (1, 1, 'rectangle', 10, 10, 60, 50, NULL);
INSERT INTO plan_area_shape (id, area_id, kind, x1, y1, x2, y2, radius) VALUES (2, 1, 'rectangle', 10, 52, 30, 70, NULL);
INSERT INTO plan_area (id, plan_id, stand_id, label) VALUES (2, 1, 2, 'A2');
INSERT INTO plan_area_shape (id, area_id, kind, x1, y1, x2, y2, radius) VALUES (3, 2, 'circle', 100, 40, NULL, NULL, 20);
INSERT INTO plan_area (id, plan_id, stand_id, label) VALUES (3, 1, 3, 'A3');
INSERT INTO plan_area_shape (id, area_id, kind, x1, y1, x2, y2, radius) VALUES (4, 3, 'rectangle', 140, 10, 190, 50, NULL);
INSERT INTO plan (id, venueinfo_id, name, image, location_id, ord) VALUES (2, 1, 'Poster area', 'icuvip_plan_2.png', 2, 2);
INSERT INTO plan_area (id, plan_id, stand_id, label) VALUES (4, 2, 4, 'P1');
INSERT INTO plan_area_shape (id, area_id, kind, x1, y1, x2, y2, radius) VALUES (5, 4, 'circle', 50, 75, NULL, NULL, 30);
INSERT INTO plan_area (id, plan_id, stand_id, label) VALUES (5, 2, 5, 'P2');
INSERT INTO plan_area_shape (id, area_id, kind, x1, y1, x2, y2, radius) VALUES (6, 5, 'rectangle', 110, 50, 180, 100, NULL);

-- information: info types (other = 1: venue "other" list, 3: twitter tags) and their entries
INSERT INTO infotype (id, name, type, other) VALUES (1, 'Hotels', 'hotel', 0);
INSERT INTO information (id, name, description, link, map_url, ord) VALUES (1, 'Grand Hotel', '<p>Next to the venue.</p>', 'http://localhost/hotels/grand', 'http://localhost/maps?q=Grand+Hotel', 1);
INSERT INTO info (id, infotype_id, information_id) VALUES (1, 1, 1);
INSERT INTO congress_info (congress_id, info_id) VALUES (105, 1);
INSERT INTO information (id, name, description, link, map_url, ord) VALUES (2, 'City Hostel', '<p>Budget option.</p>', 'http://localhost/hotels/city', NULL, 2);
INSERT INTO info (id, infotype_id, information_id) VALUES (2, 1, 2);
INSERT INTO congress_info (congress_id, info_id) VALUES (105, 2);
INSERT INTO infotype (id, name, type, other) VALUES (2, 'Transport', 'transport', 1);
INSERT INTO information (id, name, description, link, map_url, ord) VALUES (3, 'Taxi', '<p>Taxi rank at the main entrance.</p>', NULL, NULL, 3);
INSERT INTO info (id, infotype_id, information_id) VALUES (3, 2, 3);
INSERT INTO congress_info (congress_id, info_id) VALUES (105, 3);
INSERT INTO information (id, name, description, link, map_url, ord) VALUES (4, 'Bus', '<p>Line 5 to the city centre.</p>', 'http://localhost/transport/bus', NULL, 4);
INSERT INTO info (id, infotype_id, information_id) VALUES (4, 2, 4);
INSERT INTO congress_info (congress_id, info_id) VALUES (105, 4);
INSERT INTO infotype (id, name, type, other) VALUES (3, 'Restaurants', 'restaurant', 1);
INSERT INTO information (id, name, description, link, map_url, ord) VALUES (5, 'Venue restaurant', '<p>Lunch 12:00-15:00.</p>', NULL, 'http://localhost/maps?q=ICE+Krakow+Congress+Centre', 5);
INSERT INTO info (id, infotype_id, information_id) VALUES (5, 3, 5);
INSERT INTO congress_info (congress_id, info_id) VALUES (105, 5);
INSERT INTO information (id, name, description, link, map_url, ord) VALUES (6, 'Cafe', '<p>Coffee all day.</p>', NULL, NULL, 6);
INSERT INTO info (id, infotype_id, information_id) VALUES (6, 3, 6);
INSERT INTO congress_info (congress_id, info_id) VALUES (105, 6);
INSERT INTO infotype (id, name, type, other) VALUES (4, 'Twitter', 'twitter', 3);
INSERT INTO information (id, name, description, link, map_url, ord) VALUES (7, 'Congress hashtag', 'ICU2019', NULL, NULL, 7);
INSERT INTO info (id, infotype_id, information_id) VALUES (7, 4, 7);
INSERT INTO congress_info (congress_id, info_id) VALUES (105, 7);
INSERT INTO information (id, name, description, link, map_url, ord) VALUES (8, 'Second hashtag', 'ICU2019talks', NULL, NULL, 8);
INSERT INTO info (id, infotype_id, information_id) VALUES (8, 4, 8);
INSERT INTO congress_info (congress_id, info_id) VALUES (105, 8);

-- images
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_conference_1.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000154944415478DA6360E8AC260D8D6A18D5307C350000BF530410D53ACE200000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_conference_2.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000154944415478DA6360E8AC260D8D6A18D5307C350000BF530410D53ACE200000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_exhibition_1_1.png', X'89504E470D0A1A0A0000000D49484452000000400000003008020000002E29EB48000000434944415478DAEDCF410900000804B0EBE6C39A46B5825F61B0024B4DBF160101010101010101010101010101010101010101010101010101010101010101010181AB050442F8C496981A9B0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_exhibition_1_2.png', X'89504E470D0A1A0A0000000D49484452000000400000003008020000002E29EB48000000434944415478DAEDCF410900000804B0EBE6C39A46B5825F61B0024B4DBF160101010101010101010101010101010101010101010101010101010101010101010181AB050442F8C496981A9B0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_exhibition_2_1.png', X'89504E470D0A1A0A0000000D49484452000000400000003008020000002E29EB48000000434944415478DAEDCF410900000804B0EBE6C39A46B5825F61B0024B4DBF160101010101010101010101010101010101010101010101010101010101010101010181AB050442F8C496981A9B0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_logo.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA6390EB784A126218D530AA61F86A000037748B104F42A06A0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_person_1.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F8B2289124C430AA6154C3F0D50000FB2EF7108404322A0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_person_2.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F8B2289124C430AA6154C3F0D50000FB2EF7108404322A0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_person_3.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F8B2289124C430AA6154C3F0D50000FB2EF7108404322A0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_person_4.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F8B2289124C430AA6154C3F0D50000FB2EF7108404322A0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_person_5.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F8B2289124C430AA6154C3F0D50000FB2EF7108404322A0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_person_6.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F8B2289124C430AA6154C3F0D50000FB2EF7108404322A0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_person_8.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F8B2289124C430AA6154C3F0D50000FB2EF7108404322A0000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_plan_1.png', X'89504E470D0A1A0A0000000D49484452000000C800000096080200000014BE504E000001B44944415478DAEDDD310A8440104541EF1F0AE22505F10682B181812DFEE982778076BA76237776DAF6437ABDC911082C8125B024B00496C092C0125802EBB67959FF59AB25256E012CB0C0020B2CB0C0020B2CB0C0020B2CB0C0020B2CB0C0020B2CB01E2D182CB03E5A275860152E122CB00A9F172CB00A9F142CB0AA1E132CB08EB6138255B8364382F5FECECC0916586085C0322A58608115B22DD38205165821AB3230586081654F60816560B0C002CB9EC06A0BCBCC60F9C602CB9EC002CBC0608105963D81059681C1F276035856059637488D0A1658C3C172EFD4FF6FC5E9F8CF146081D51156CA2FA1C18A3C59AAC08AB1E5DFBFC00AB81F0BACF823460AAC4677908235D4712305D6E0F7BC83E5D32CB00496C0024B60092C810596C01258020B2CB09C82C01258024B024B60092C092C8125B024B00496C092C01258024B024B60092C092C8125B024B00496C092C01258024B024B60092C092C8125B024B00496C092C01258024B024B60092C092C8125B024B00496C092C01258024B024B60092C092C8125B024B00496C092C01258024B024B60092C092C8125B024B00496C092C01258024B024B60092CE9EA0451FFC6BE47948B600000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_plan_2.png', X'89504E470D0A1A0A0000000D49484452000000C800000096080200000014BE504E000001D94944415478DAEDDDBB0D42311444C157310139FD1190D30E0D1020F9C3DDEB914E03AC4744605FEFD7539ADE65028125B004960496C012581258024B604960092C81258125B004960496C012581258024B604960092C81258125B004960496C012581258024B604960092C81258125B004960496C01258125802EB5B8FFBCDD980356AE8F71C1858333D1106D65A4F8481B543155BA7C35A44AA14AF0D9F717F7561A50C015612ACAC2DC0CA8095380758D561E52E02565D58E9A3805511568F5DC0AA05ABD334608105566B58FDD6010B2CB09AC2EA3A1058FF84D57B23B0C0020B2CB0C06A3328586081051658604D8775CE52608105165860810516586081051658608105D60E58A78D05966F2CDF586081051658608105165860810516586081E5F7587E8F051658608105967FE9F8970E586081051658EE6E707703586E9B010B2CB09261B9D10F2CB0C08A82E5D664B0DCF30E561A2C2F5380E52D1DB0D26079FD0B2CEF15829506CB0BAB6079135A696F42AFB3E508C19A29CCC98135539803036B549BB3014B024B60092C092C8125B024B00496C092C01258024B024B60092C092C8125B00496150496C012581258024B604960092C81258125B004960496C012581258024B604960092C81258125B0049634D0074778DFC58C8701330000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_sponsor_1.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F87D409724C430AA6154C3F0D500003CE4E8101A01BA600000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_sponsor_2.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F87D409724C430AA6154C3F0D500003CE4E8101A01BA600000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_sponsor_3.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63F87D409724C430AA6154C3F0D500003CE4E8101A01BA600000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_stand_1.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63E8535945126218D530AA61F86A0000E63C5C10FD057FA30000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_stand_2.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63E8535945126218D530AA61F86A0000E63C5C10FD057FA30000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_stand_3.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63E8535945126218D530AA61F86A0000E63C5C10FD057FA30000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_stand_4.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63E8535945126218D530AA61F86A0000E63C5C10FD057FA30000000049454E44AE426082');
INSERT INTO icuvip_images (name, data) VALUES ('icuvip_stand_5.png', X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63E8535945126218D530AA61F86A0000E63C5C10FD057FA30000000049454E44AE426082');
