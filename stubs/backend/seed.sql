-- Seed data of the stand-in server (backend.Store runs it at start into an in-memory H2 database).
-- Tables named like the app's local tables carry the app's columns, less the client-only ones
-- (comp_name, download_status, answer of m_feedback/m_poll, local_path of m_video, status of
-- m_event_master: that one is per user, from ws_invite). ws_* tables are the server's own.
-- Dates are yyyy-MM-dd strings counted from today: CAST(CURRENT_DATE + n AS VARCHAR).

CREATE TABLE tfk_master_tables(trno INT PRIMARY KEY, table_name VARCHAR, last_modify_by VARCHAR);
INSERT INTO tfk_master_tables(trno, table_name) VALUES
(3,'m_event_master'),(5,'m_feedback'),(6,'m_faqs'),(7,'m_helpline'),(8,'m_selfie'),(9,'m_venueinfo'),
(10,'m_travelling_details'),(11,'m_cityinfo'),(12,'m_speaker_information'),(13,'m_sponserinfo'),(14,'m_scheduleinfo'),
(15,'m_comments'),(16,'m_floor_plan'),(17,'m_notifications'),(18,'m_user_notification'),(19,'m_poll'),
(21,'m_facility_master'),(22,'event_user_master'),(30,'m_message_to_admin'),(37,'m_video');

-- Every app table below ends with the app's shared columns (T): entry_by, entry_date, entry_time, last_modify_by, ip_addr.
CREATE TABLE m_event_master(trno INT PRIMARY KEY, name VARCHAR, description VARCHAR, address VARCHAR, icon VARCHAR,
  news VARCHAR, fromdate VARCHAR, to_date VARCHAR, admin_fromdate VARCHAR, admin_todate VARCHAR, user_fromdate VARCHAR,
  user_todate VARCHAR, facilities VARCHAR, latlong VARCHAR, doc VARCHAR, image VARCHAR, slider_images VARCHAR,
  rating VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_facility_master(trno INT PRIMARY KEY, facility VARCHAR, type VARCHAR, icon VARCHAR, app_icon VARCHAR,
  seqno INT, status VARCHAR, call_to_act VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE event_user_master(trno INT PRIMARY KEY, name VARCHAR, email_id VARCHAR, uname VARCHAR, status VARCHAR,
  mobileno VARCHAR, role VARCHAR, events VARCHAR, event_invitations VARCHAR, picture VARCHAR, device_type VARCHAR,
  gcm_regid VARCHAR, imei_no VARCHAR, tokenno VARCHAR, designation VARCHAR, cost_center VARCHAR, division VARCHAR,
  country VARCHAR, countrycode VARCHAR, location VARCHAR, zone VARCHAR, t_shirt_size VARCHAR, dob VARCHAR,
  gender VARCHAR, something_abt_yourself1 VARCHAR, something_abt_yourself2 VARCHAR, something_abt_yourself3 VARCHAR,
  city VARCHAR, state VARCHAR, dist VARCHAR, pincode VARCHAR, techsil VARCHAR, passportno VARCHAR,
  passportplace VARCHAR, passportexpirydate VARCHAR, passportphoto VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_feedback(trno INT PRIMARY KEY, eventid VARCHAR, userid VARCHAR, sequence_no VARCHAR,
  question_type VARCHAR, question VARCHAR, options VARCHAR, rating VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_poll(trno INT PRIMARY KEY, eventid VARCHAR, userid VARCHAR, sequence_no VARCHAR, question_type VARCHAR,
  question VARCHAR, options VARCHAR, status VARCHAR, rating VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR, poll_type VARCHAR);
CREATE TABLE m_faqs(trno INT PRIMARY KEY, eventid VARCHAR, userid VARCHAR, question VARCHAR, answer VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_helpline(trno INT PRIMARY KEY, eventid VARCHAR, type VARCHAR, contact_details VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_venueinfo(trno INT PRIMARY KEY, eventid VARCHAR, venue VARCHAR, name VARCHAR, description VARCHAR,
  tab_type VARCHAR, address VARCHAR, latlong VARCHAR, slider_images VARCHAR, doc VARCHAR, rating VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_cityinfo(trno INT PRIMARY KEY, eventid VARCHAR, parent VARCHAR, name VARCHAR, description VARCHAR,
  image VARCHAR, address VARCHAR, latlong VARCHAR, slider_images VARCHAR, doc VARCHAR, rating VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_speaker_information(trno INT PRIMARY KEY, eventid VARCHAR, name VARCHAR, companyname VARCHAR,
  emailid VARCHAR, description VARCHAR, image VARCHAR, status VARCHAR, timing VARCHAR, address VARCHAR,
  latlong VARCHAR, slider_images VARCHAR, doc VARCHAR, rating VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_sponserinfo(trno INT PRIMARY KEY, eventid VARCHAR, name VARCHAR, companyname VARCHAR, emailid VARCHAR,
  description VARCHAR, logo VARCHAR, image VARCHAR, address VARCHAR, latlong VARCHAR, slider_images VARCHAR,
  doc VARCHAR, rating VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_scheduleinfo(trno INT PRIMARY KEY, schedule_date VARCHAR, scheduletime VARCHAR, eventid VARCHAR,
  brief VARCHAR, doc VARCHAR, place VARCHAR, attachment VARCHAR, scheduletime2 VARCHAR, rating VARCHAR, title VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_floor_plan(trno INT PRIMARY KEY, eventid VARCHAR, silder_images VARCHAR, docs VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_notifications(trno INT PRIMARY KEY, eventid VARCHAR, userid VARCHAR, notification VARCHAR, image VARCHAR,
  entry_date VARCHAR, entry_time VARCHAR, entry_by VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_user_notification(trno INT PRIMARY KEY, eventid VARCHAR, userid VARCHAR, notification VARCHAR,
  image VARCHAR, entry_date VARCHAR, entry_time VARCHAR, entry_by VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_comments(trno INT PRIMARY KEY, comment VARCHAR, eventid VARCHAR, userid VARCHAR, status VARCHAR,
  image VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_message_to_admin(trno INT PRIMARY KEY, comment VARCHAR, eventid VARCHAR, userid VARCHAR,
  status VARCHAR, image VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_selfie(trno INT PRIMARY KEY, comment VARCHAR, image VARCHAR, eventid VARCHAR, userid VARCHAR,
  status VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
-- One row per user, trno = userid, as the app keeps it.
CREATE TABLE m_travelling_details(trno INT PRIMARY KEY, userid VARCHAR, eventid VARCHAR, user_fullname VARCHAR,
  gender VARCHAR, email VARCHAR, dob VARCHAR, mobile_no VARCHAR, state VARCHAR, district VARCHAR, zone VARCHAR,
  user_type VARCHAR, distributor_type VARCHAR, distributor_code VARCHAR, travel_by VARCHAR, flight_no VARCHAR,
  vehicle_number VARCHAR, arrivalvehicleno VARCHAR, arrivaldate VARCHAR, arrival_time VARCHAR,
  arrival_intercity_status VARCHAR, arrival_intercity_accomodation VARCHAR, arrival_intercity_checkindate VARCHAR,
  arrival_intercity_checkintime VARCHAR, "isPuneArrival" VARCHAR, hotel VARCHAR, check_in_date VARCHAR,
  check_in_time VARCHAR, check_out_date VARCHAR, check_out_time VARCHAR, departure_train_number VARCHAR,
  departure_vehi_number VARCHAR, departuredate VARCHAR, departuretime VARCHAR, departure_time VARCHAR,
  departure_intercity_status VARCHAR, departure_intercity_accomodation VARCHAR, departure_intercity_checkin VARCHAR,
  departure_intercity_checkout VARCHAR, "isMumbaiDeparture" VARCHAR, pickndrop VARCHAR, remark VARCHAR,
  token_no VARCHAR, status VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR, ip_addr VARCHAR);
CREATE TABLE m_video(trno INT PRIMARY KEY, eventid VARCHAR, userid VARCHAR, name VARCHAR, act_name VARCHAR,
  act_description VARCHAR, video VARCHAR, status VARCHAR, option VARCHAR, allow VARCHAR, sequence INT,
  sequence2 VARCHAR, entry_by VARCHAR, entry_date VARCHAR, entry_time VARCHAR, last_modify_by VARCHAR,
  ip_addr VARCHAR, comment VARCHAR);

-- The server's own tables.
CREATE TABLE ws_login(userid INT PRIMARY KEY, uname VARCHAR UNIQUE, password VARCHAR, is_otp VARCHAR, otp VARCHAR);
CREATE TABLE ws_invite(userid INT, eventid INT, status VARCHAR, reason VARCHAR, attended VARCHAR, PRIMARY KEY(userid, eventid));
CREATE TABLE ws_rating(userid INT, tablename VARCHAR, rowtrno INT, rating DOUBLE, PRIMARY KEY(userid, tablename, rowtrno));
CREATE TABLE ws_outbox(uname VARCHAR PRIMARY KEY, otp VARCHAR, verified VARCHAR, sent_at VARCHAR);
CREATE TABLE ws_agenda(userid INT, eventid INT, agendadate VARCHAR, detail VARCHAR, PRIMARY KEY(userid, eventid));
CREATE TABLE ws_ranking(userid INT, eventid INT, videotrno INT, seq INT, PRIMARY KEY(userid, videotrno));
CREATE TABLE ws_switch(eventid INT, master_trno VARCHAR, allow VARCHAR, PRIMARY KEY(eventid, master_trno));
CREATE TABLE ws_answer(userid INT, eventid INT, kind VARCHAR, questionid INT, answer VARCHAR, answered_at VARCHAR,
  PRIMARY KEY(userid, kind, questionid));
CREATE TABLE ws_file(path VARCHAR PRIMARY KEY, look VARCHAR);

-- Users. Asha (1) must still pass the registration OTP (is_OTP N, OTP 4711); Ben (2) need not.
INSERT INTO event_user_master(trno, name, uname, email_id, mobileno, picture, designation, cost_center, division, country,
  countrycode, gender, t_shirt_size, status, role) VALUES
(1, 'Asha Rao', 'asha@example.com', 'asha@example.com', '9800000001', 'images/user1.png', 'Sales Manager', 'CC-101', 'West', 'Acme Tools', '+91', 'Female', 'M', '1', 'user'),
(2, 'Ben Okafor', 'ben@example.com', 'ben@example.com', '9800000002', 'images/user2.png', 'Dealer', 'CC-202', 'North', 'Okafor Trading', '+234', 'Male', 'L', '1', 'user');
INSERT INTO ws_login VALUES (1, 'asha@example.com', 'asha123', 'N', '4711'), (2, 'ben@example.com', 'ben123', 'Y', '');

-- Events: 1 runs now, 2 is an invitation, 3 is past.
INSERT INTO m_event_master(trno, name, image, icon, fromdate, to_date, admin_fromdate, admin_todate,
  user_fromdate, user_todate, facilities, slider_images, address, latlong, description, doc, rating, news) VALUES
(1, 'Annual Sales Conference', 'images/event1.png', 'images/event1.png',
 CAST(CURRENT_DATE - 1 AS VARCHAR), CAST(CURRENT_DATE + 1 AS VARCHAR), CAST(CURRENT_DATE - 10 AS VARCHAR), CAST(CURRENT_DATE + 2 AS VARCHAR),
 CAST(CURRENT_DATE - 1 AS VARCHAR), CAST(CURRENT_DATE + 1 AS VARCHAR),
 '["1","2","3","4","5","6","7","8","9","10","11","13","14","15","16","17","19","20"]',
 '["images/event1.png","images/venue1.png"]', 'Harbour Convention Centre, Pier Road', '18.9220,72.8347',
 '[{"heading":"About","pic":"images/event1.png","desc":"Three days of plans, launches and awards."},{"heading":"Programme","pic":"docs/programme.pdf","desc":"The full programme as a PDF."}]',
 '[{"doc":"docs/programme.pdf","title":"Programme (PDF)"},{"doc":"images/floor1.png","title":"Hall map"}]',
 '4.5', 'Welcome to the Annual Sales Conference! Keynote today at 10:00 in Hall A.'),
(2, 'Product Launch Summit', 'images/event2.png', 'images/event2.png',
 CAST(CURRENT_DATE + 14 AS VARCHAR), CAST(CURRENT_DATE + 15 AS VARCHAR), CAST(CURRENT_DATE + 7 AS VARCHAR), CAST(CURRENT_DATE + 16 AS VARCHAR),
 CAST(CURRENT_DATE + 14 AS VARCHAR), CAST(CURRENT_DATE + 15 AS VARCHAR),
 '["1","2","3","4","5","6","7","9","10","11","13","16","17","19"]',
 '["images/event2.png"]', 'Lakeside Hotel, 12 Shore Lane', '12.9716,77.5946',
 '[{"heading":"About","pic":"","desc":"Meet the new product line before anyone else."}]',
 '[{"doc":"docs/programme.pdf","title":"Programme (PDF)"}]', '', 'Register for the launch demo slots.'),
(3, 'Regional Dealer Meet', 'images/event3.png', 'images/event3.png',
 CAST(CURRENT_DATE - 40 AS VARCHAR), CAST(CURRENT_DATE - 39 AS VARCHAR), CAST(CURRENT_DATE - 50 AS VARCHAR), CAST(CURRENT_DATE - 38 AS VARCHAR),
 CAST(CURRENT_DATE - 40 AS VARCHAR), CAST(CURRENT_DATE - 39 AS VARCHAR),
 '["1","2","3","4","5","6","7","10","13","16","17","19"]',
 '["images/event3.png"]', 'Old Mill Hall, Station Road', '28.6139,77.2090',
 '[{"heading":"About","pic":"","desc":"Our yearly meeting with the regional dealers."}]', '[]', '3.5', 'Thank you for coming!');

-- Who is invited where: status 1 accepted, -1 pending invitation, 0 rejected.
INSERT INTO ws_invite(userid, eventid, status) VALUES (1, 1, '1'), (1, 2, '-1'), (1, 3, '1'), (2, 1, '1'), (2, 2, '1'), (2, 3, '1');
INSERT INTO ws_rating VALUES (1, 'm_event_master', 1, 5.0), (2, 'm_event_master', 1, 4.0), (2, 'm_event_master', 3, 3.5), (2, 'm_speaker_information', 1, 5.0),
  (1, 'm_scheduleinfo', 2, 5.0), (2, 'm_scheduleinfo', 2, 4.0);

-- The menu tiles: call_to_act names the fragment to open. 12 and 18 are left unused (the app drops them).
INSERT INTO m_facility_master(trno, facility, type, icon, app_icon, seqno, status, call_to_act) VALUES
(1, 'General Information', '', 'icons/info.png', '', '1', '1', 'event_detail_fragment'),
(2, 'Stall Information', '', 'icons/stall.png', '', '2', '1', 'event_detail_fragment'),
(3, 'City Guide', '', 'icons/city.png', '', '3', '1', 'event_detail_fragment'),
(4, 'Agenda', '', 'icons/agenda.png', '', '4', '1', 'MconferenceActivity'),
(5, 'Speakers', '', 'icons/speakers.png', '', '5', '1', 'SpeakersActivity'),
(6, 'Sponsors', '', 'icons/sponsors.png', '', '6', '1', 'SpeakersActivity'),
(7, 'Participants', '', 'icons/participants.png', '', '7', '1', 'ParticipantsActivity'),
(8, 'Message to Admin', '', 'icons/message.png', '', '8', '1', 'MessageActivity'),
(9, 'Group Chat', '', 'icons/chat.png', '', '9', '1', 'CommentActivity'),
(10, 'Notifications', '', 'icons/notifications.png', '', '10', '1', 'NotificationActivity'),
(11, 'Poll', '', 'icons/poll.png', '', '11', '1', 'PollActivity'),
(13, 'Feedback', '', 'icons/feedback.png', '', '12', '1', 'FeedbackActivity'),
(14, 'Selfie Wall', '', 'icons/selfie.png', '', '13', '1', 'SelfieActivity'),
(15, 'Talent Hunt', '', 'icons/video.png', '', '14', '1', 'VideoListFragment'),
(16, 'Floor Plan', '', 'icons/floorplan.png', '', '15', '1', 'FloorplanActivity'),
(17, 'FAQs', '', 'icons/faqs.png', '', '16', '1', 'FAQsActivity'),
(19, 'Helpline', '', 'icons/helpline.png', '', '17', '1', 'HelplineActivity'),
(20, 'Travel Details', '', 'icons/travel.png', '', '18', '1', 'TravellingDetailsActivity');

INSERT INTO m_venueinfo(trno, eventid, name, address, latlong, description, doc, rating, slider_images) VALUES
(1, '1', 'Harbour Convention Centre', 'Pier Road, Hall A-C', '18.9220,72.8347', '[{"heading":"Stalls","pic":"images/floor1.png","desc":"Stalls 1-40 are in Hall B."}]', '[]', '', '["images/venue1.png"]'),
(2, '2', 'Lakeside Hotel', '12 Shore Lane', '12.9716,77.5946', '[{"heading":"Stalls","pic":"","desc":"Demo stalls on the lawn."}]', '[]', '', '["images/venue2.png"]'),
(3, '3', 'Old Mill Hall', 'Station Road', '28.6139,77.2090', '[{"heading":"Stalls","pic":"","desc":"Dealer tables in the main hall."}]', '[]', '', '["images/venue2.png"]');
UPDATE m_venueinfo SET venue = name, tab_type = 'Stalls';
INSERT INTO m_cityinfo(trno, eventid, name, address, latlong, description, doc, rating, slider_images) VALUES
(1, '1', 'Harbour City', 'Around the venue', '', '[{"heading":"Eat","pic":"","desc":"Seafood on Pier Road."},{"heading":"See","pic":"images/city.png","desc":"The old lighthouse."}]', '[]', '', '["images/city.png"]'),
(2, '2', 'Lake Town', 'Around the hotel', '', '[{"heading":"See","pic":"","desc":"Boat rides on the lake."}]', '[]', '', '["images/city.png"]'),
(3, '3', 'Mill Town', 'Around the hall', '', '[{"heading":"See","pic":"","desc":"The mill museum."}]', '[]', '', '["images/city.png"]');
INSERT INTO m_speaker_information(trno, eventid, name, companyname, emailid, image, status, timing, address, latlong, description, doc, rating, slider_images) VALUES
(1, '1', 'Dr. Mira Sen', 'Acme Tools', 'mira@example.com', 'images/speaker1.png', 'Activate', '10:00', 'Hall A', '', '[{"heading":"Keynote","pic":"","desc":"Where our market goes next."}]', '[]', '5.0', '["images/speaker1.png"]'),
(2, '1', 'Tom Weller', 'Weller Logistics', 'tom@example.com', 'images/speaker2.png', 'Activate', '14:00', 'Hall B', '', '[{"heading":"Talk","pic":"","desc":"Faster delivery for dealers."}]', '', '', '["images/speaker2.png"]'),
(3, '2', 'Lena Park', 'Acme Tools', 'lena@example.com', 'images/speaker2.png', 'Activate', '11:00', 'Lawn', '', '[{"heading":"Demo","pic":"","desc":"The new product line."}]', '[]', '', '["images/speaker2.png"]'),
(4, '3', 'Raj Mehta', 'Acme Tools', 'raj@example.com', 'images/speaker1.png', 'Activate', '10:00', 'Main hall', '', '[{"heading":"Talk","pic":"","desc":"Dealer results of the year."}]', '[]', '', '["images/speaker1.png"]');
INSERT INTO m_sponserinfo(trno, eventid, name, companyname, emailid, logo, image, address, latlong, description, doc, rating, slider_images) VALUES
(1, '1', 'Gold sponsor', 'Brightline Paints', 'hello@example.com', 'images/sponsor1.png', 'images/sponsor1.png', 'Stall 1', '', '[{"heading":"About","pic":"","desc":"Paints for every wall."}]', '[]', '', '["images/sponsor1.png"]'),
(2, '1', 'Silver sponsor', 'Northwind Freight', 'info@example.com', 'images/sponsor2.png', 'images/sponsor2.png', 'Stall 2', '', '[{"heading":"About","pic":"","desc":"Freight across the region."}]', '[]', '', '["images/sponsor2.png"]'),
(3, '2', 'Host sponsor', 'Brightline Paints', 'hello@example.com', 'images/sponsor1.png', 'images/sponsor1.png', 'Lawn', '', '[]', '[]', '', '["images/sponsor1.png"]'),
(4, '3', 'Host sponsor', 'Northwind Freight', 'info@example.com', 'images/sponsor2.png', 'images/sponsor2.png', 'Main hall', '', '[]', '[]', '', '["images/sponsor2.png"]');
INSERT INTO m_scheduleinfo(trno, eventid, schedule_date, scheduletime, scheduletime2, title, brief, place, attachment, doc, rating) VALUES
(1, '1', CAST(CURRENT_DATE - 1 AS VARCHAR), '09:00', '10:00', 'Registration', 'Badges and kits at the front desk.', 'Lobby', '', '', ''),
(2, '1', CAST(CURRENT_DATE - 1 AS VARCHAR), '10:00', '12:00', 'Keynote', 'Where our market goes next.', 'Hall A', 'docs/programme.pdf', '', '4.5'),
(3, '1', CAST(CURRENT_DATE AS VARCHAR), '10:00', '11:30', 'Product workshop', 'Hands-on with the new range.', 'Hall B', 'images/floor1.png', '', ''),
(4, '1', CAST(CURRENT_DATE AS VARCHAR), '19:00', '22:00', 'Awards dinner', 'Dress code: smart.', 'Terrace', '', '', ''),
(5, '1', CAST(CURRENT_DATE + 1 AS VARCHAR), '10:00', '12:00', 'Dealer round table', 'Plans for next year.', 'Hall C', '', '', ''),
(6, '2', CAST(CURRENT_DATE + 14 AS VARCHAR), '10:00', '12:00', 'Launch', 'The new product line.', 'Lawn', '', '', ''),
(7, '2', CAST(CURRENT_DATE + 15 AS VARCHAR), '10:00', '12:00', 'Demo slots', 'Book a slot at the desk.', 'Lawn', '', '', ''),
(8, '3', CAST(CURRENT_DATE - 40 AS VARCHAR), '10:00', '12:00', 'Results', 'Dealer results of the year.', 'Main hall', '', '', ''),
(9, '3', CAST(CURRENT_DATE - 39 AS VARCHAR), '10:00', '12:00', 'Awards', 'Best dealers of the year.', 'Main hall', '', '', '');
INSERT INTO m_faqs(trno, eventid, userid, question, answer) VALUES
(1, '1', '', 'Wi-Fi', '[{"heading":"Is there Wi-Fi?","desc":"Yes: network Conference, password sales2024."},{"heading":"Where do I get my badge?","desc":"At the registration desk in the lobby."}]'),
(2, '2', '', 'Parking', '[{"heading":"Is there parking?","desc":"Yes, free at the hotel."}]'),
(3, '3', '', 'Trains', '[{"heading":"Nearest station?","desc":"Five minutes on foot."}]');
INSERT INTO m_helpline(trno, eventid, type, contact_details) VALUES
(1, '1', 'Emergency', '[{"name":"Medical desk","contact":"+911234500001"},{"name":"Security","contact":"+911234500002"}]'),
(2, '1', 'Transport', '[{"name":"Cab desk","contact":"+911234500003"}]'),
(3, '2', 'Emergency', '[{"name":"Hotel desk","contact":"+911234500004"}]'),
(4, '3', 'Emergency', '[{"name":"Hall office","contact":"+911234500005"}]');
INSERT INTO m_floor_plan(trno, eventid, silder_images, docs) VALUES
(1, '1', '["images/floor1.png","images/floor2.png"]', '[]'), (2, '2', '["images/floor2.png"]', '[]'), (3, '3', '["images/floor1.png"]', '[]');
INSERT INTO m_notifications(trno, eventid, notification, image, entry_date, entry_time) VALUES
(1, '1', 'Keynote starts at <b>10:00</b> in Hall A.', 'images/notice.png', CAST(CURRENT_DATE - 1 AS VARCHAR), '08:30:00'),
(2, '1', 'Awards dinner tonight on the terrace.\r\nBuses leave at 18:30.', '', CAST(CURRENT_DATE AS VARCHAR), '09:00:00'),
(3, '2', 'You are invited to the Product Launch Summit.', 'images/notice.png', CAST(CURRENT_DATE - 2 AS VARCHAR), '10:00:00'),
(4, '3', 'Thank you for coming to the Regional Dealer Meet.', '', CAST(CURRENT_DATE - 39 AS VARCHAR), '18:00:00');
INSERT INTO m_user_notification(trno, eventid, notification, image, entry_date, entry_time) VALUES
(1, '1', 'Group message: lunch is served in the atrium.', '', CAST(CURRENT_DATE AS VARCHAR), '12:30:00');
INSERT INTO m_feedback(trno, eventid, sequence_no, question_type, question, options) VALUES
(1, '1', '3', 'mcq', 'How did you like the venue?', '["Excellent","Good","Average","Poor"]'),
(2, '1', '2', 'yesno', 'Would you come again next year?', '["Yes","No"]'),
(3, '1', '1', 'text', 'What should we improve?', '[]'),
(4, '2', '2', 'mcq', 'How did you hear about the summit?', '["E-mail","Colleague","Website"]'),
(5, '2', '1', 'text', 'What do you hope to see?', '[]'),
(6, '3', '2', 'yesno', 'Was the meet useful?', '["Yes","No"]'),
(7, '3', '1', 'text', 'Any other comments?', '[]');
INSERT INTO m_poll(trno, eventid, sequence_no, question_type, question, options, status, poll_type) VALUES
(1, '1', '1', 'mcq', 'Which product line matters most to you?', '["Paints","Tools","Freight"]', 'Activate', 'Live poll'),
(2, '1', '2', 'yesno', 'Should the conference last four days?', '["Yes","No"]', 'Activate', 'Live poll'),
(3, '1', '3', 'text', 'One word for this year?', '[]', 'Activate', 'Live poll'),
(4, '1', '4', 'ranking', 'Rank the sessions', '["Keynote","Product workshop","Dealer round table"]', 'Activate', 'Live poll'),
(5, '2', '1', 'mcq', 'Which demo slot suits you?', '["Morning","Afternoon"]', 'Activate', 'Live poll'),
(6, '2', '2', 'ranking', 'Rank the products', '["Alpha","Beta","Gamma"]', 'Activate', 'Live poll'),
(7, '3', '1', 'yesno', 'Same venue next year?', '["Yes","No"]', 'Activate', 'Live poll'),
(8, '3', '2', 'text', 'Best moment?', '[]', 'Activate', 'Live poll');
INSERT INTO m_comments(trno, comment, image, userid, eventid, status, entry_date, entry_time) VALUES (1, 'Great keynote this morning!', '', '2', '1', '1', CAST(CURRENT_DATE - 1 AS VARCHAR), '12:05:00'),
(2, 'Who is joining the city walk?', '', '1', '1', '1', CAST(CURRENT_DATE - 1 AS VARCHAR), '12:20:00');
INSERT INTO m_message_to_admin(trno, comment, image, userid, eventid, status, entry_date, entry_time) VALUES (1, 'Can I get a vegetarian meal at the dinner?', '', '2', '1', '1', CAST(CURRENT_DATE - 1 AS VARCHAR), '13:00:00');
INSERT INTO m_selfie(trno, comment, image, userid, eventid, status, entry_date, entry_time) VALUES (1, 'At the keynote', 'images/selfie1.png', '2', '1', '1', CAST(CURRENT_DATE - 1 AS VARCHAR), '11:00:00'),
(2, 'Team West', 'images/selfie2.png', '1', '1', '1', CAST(CURRENT_DATE - 1 AS VARCHAR), '11:30:00');
INSERT INTO m_video(trno, eventid, userid, name, act_name, act_description, video, status, option, allow, sequence, sequence2) VALUES
(1, '1', '2', 'Ben Okafor', 'Guitar solo', 'Two minutes of blues', 'videos/act1.mp4', '1', '', '1', '1', '1'),
(2, '1', '1', 'Asha Rao', 'Stand-up comedy', 'Five minutes on sales calls', 'videos/act2.mp4', '1', '', '1', '2', '2'),
(3, '1', '1', 'Asha Rao', 'Salsa duo', 'With the West team', 'videos/act3.mp4', '1', '', '1', '3', '3');
INSERT INTO ws_switch VALUES (1, '37', '1'), (2, '37', '0'), (3, '37', '0');

-- Placeholder files made at start: a solid colour for images, the text for PDFs. Videos are not
-- made (act1-3.mp4 are a few bytes of text standing for a video).
INSERT INTO ws_file VALUES
('images/event1.png', '#1e88e5'), ('images/event2.png', '#43a047'), ('images/event3.png', '#8e24aa'),
('images/venue1.png', '#00897b'), ('images/venue2.png', '#6d4c41'), ('images/city.png', '#f4511e'),
('images/speaker1.png', '#3949ab'), ('images/speaker2.png', '#c0ca33'), ('images/sponsor1.png', '#fdd835'),
('images/sponsor2.png', '#546e7a'), ('images/floor1.png', '#90a4ae'), ('images/floor2.png', '#b0bec5'),
('images/notice.png', '#ef5350'), ('images/selfie1.png', '#ec407a'), ('images/selfie2.png', '#ffa726'), ('images/user1.png', '#26a69a'),
('images/user2.png', '#7e57c2'), ('docs/programme.pdf', 'Annual Sales Conference - Programme'),
('videos/act1.mp4', 'video'), ('videos/act2.mp4', 'video'), ('videos/act3.mp4', 'video'),
('icons/info.png', '#1565c0'), ('icons/stall.png', '#2e7d32'), ('icons/city.png', '#ef6c00'), ('icons/agenda.png', '#6a1b9a'),
('icons/speakers.png', '#283593'), ('icons/sponsors.png', '#f9a825'), ('icons/participants.png', '#00838f'),
('icons/message.png', '#4e342e'), ('icons/chat.png', '#ad1457'), ('icons/notifications.png', '#c62828'),
('icons/poll.png', '#558b2f'), ('icons/feedback.png', '#0277bd'), ('icons/selfie.png', '#d81b60'),
('icons/video.png', '#4527a0'), ('icons/floorplan.png', '#37474f'), ('icons/faqs.png', '#00695c'),
('icons/helpline.png', '#b71c1c'), ('icons/travel.png', '#1b5e20');
