-- Congress database: one SQLite file per congress, downloaded from the server.
-- Dates are text "yyyy-MM-dd HH:mm:ss".

-- program: congress, conferences (a day's group / track), sessions, events (presentations), persons, roles
CREATE TABLE congress (
    id INTEGER PRIMARY KEY,
    name TEXT,
    start_date TEXT,
    end_date TEXT,
    place TEXT,
    logo TEXT,
    twitter TEXT
);

CREATE TABLE conference (
    id INTEGER PRIMARY KEY,
    congress_id INTEGER,
    name TEXT,
    description TEXT,
    start_date TEXT,
    end_date TEXT,
    logo TEXT,
    ord INTEGER
);

CREATE TABLE conference_contact (
    conference_id INTEGER,
    person_id INTEGER
);

CREATE TABLE session (
    id INTEGER PRIMARY KEY,
    conference_id INTEGER,
    title TEXT,
    description TEXT,
    place TEXT,
    start_date TEXT,
    end_date TEXT
);

CREATE TABLE tag (
    id INTEGER PRIMARY KEY,
    color TEXT,
    idx INTEGER
);

CREATE TABLE session_tag (
    session_id INTEGER,
    tag_id INTEGER
);

CREATE TABLE event (
    id INTEGER PRIMARY KEY,
    session_id INTEGER,
    title TEXT,
    abstract TEXT,
    place TEXT,
    start_date TEXT,
    end_date TEXT,
    capacity INTEGER,
    rating REAL
);

CREATE TABLE person (
    id INTEGER PRIMARY KEY,
    code TEXT,
    unique_id TEXT,
    first_name TEXT,
    last_name TEXT,
    email TEXT,
    phone TEXT,
    website TEXT,
    biography TEXT,
    extra_info TEXT,
    photo TEXT,
    photo_path TEXT,
    photo_url TEXT
);

CREATE TABLE role (
    id INTEGER PRIMARY KEY,
    name TEXT
);

CREATE TABLE session_role (
    session_id INTEGER,
    person_id INTEGER,
    role_id INTEGER
);

CREATE TABLE event_role (
    event_id INTEGER,
    person_id INTEGER,
    role_id INTEGER
);

CREATE TABLE document (
    id INTEGER PRIMARY KEY,
    event_id INTEGER,
    name TEXT,
    url TEXT
);

CREATE TABLE stream (
    id INTEGER PRIMARY KEY,
    session_id INTEGER,
    event_id INTEGER,
    url TEXT
);

CREATE TABLE feature (
    name TEXT PRIMARY KEY
);

-- information attached to the congress (twitter/TwitterProvider: infotype.other = 3 marks twitter tags)
CREATE TABLE infotype (
    id INTEGER PRIMARY KEY,
    name TEXT,
    type TEXT,
    other INTEGER
);

CREATE TABLE information (
    id INTEGER PRIMARY KEY,
    name TEXT,
    description TEXT,
    link TEXT,
    map_url TEXT,
    ord INTEGER
);

CREATE TABLE info (
    id INTEGER PRIMARY KEY,
    infotype_id INTEGER,
    information_id INTEGER
);

CREATE TABLE congress_info (
    congress_id INTEGER,
    info_id INTEGER
);

-- exhibition, sponsors, venue, info
-- infotype.type is the key a list is read by (e.g. 'hotel'); infotype.other = 1 puts a type in the venue "other" list.
-- Shared contact rows (stands, sponsors, the congress); every text may be NULL (read as "").
CREATE TABLE contact_info (
    id INTEGER PRIMARY KEY,
    first_name TEXT,
    last_name TEXT,
    email TEXT,
    phone TEXT,
    website TEXT,
    address TEXT,
    company TEXT,
    fax TEXT
);

CREATE TABLE congress_contact (
    congress_id INTEGER,
    contact_id INTEGER
);

CREATE TABLE congress_note (
    id INTEGER PRIMARY KEY,
    congress_id INTEGER,
    title TEXT,
    text TEXT,
    ord INTEGER
);

-- exhibitions (the groups of the stands list); voting = 1 turns stand voting on
CREATE TABLE exhibition (
    id INTEGER PRIMARY KEY,
    congress_id INTEGER,
    name TEXT,
    description TEXT,
    voting INTEGER,
    ord INTEGER
);

CREATE TABLE exhibition_image (
    id INTEGER PRIMARY KEY,
    exhibition_id INTEGER,
    image TEXT,
    ord INTEGER
);

CREATE TABLE stand (
    id INTEGER PRIMARY KEY,
    exhibition_id INTEGER,
    number TEXT,
    name TEXT,
    name_prefix TEXT,
    description TEXT,
    institution TEXT,
    category TEXT,
    logo TEXT,
    contact_id INTEGER,
    ord INTEGER
);

CREATE TABLE stand_additional_info (
    id INTEGER PRIMARY KEY,
    stand_id INTEGER,
    label TEXT,
    value TEXT,
    details TEXT,
    ord INTEGER
);

CREATE TABLE stand_person (
    stand_id INTEGER,
    person_id INTEGER,
    ord INTEGER
);

-- sponsors: groups of kind 1 (sponsored items) and 2 (sponsor categories)
CREATE TABLE sponsor (
    id INTEGER PRIMARY KEY,
    name TEXT,
    long_name TEXT,
    description TEXT,
    webpage TEXT,
    logo TEXT,
    logo_label TEXT,
    contact_id INTEGER
);

CREATE TABLE sponsor_group (
    id INTEGER PRIMARY KEY,
    congress_id INTEGER,
    kind INTEGER,
    name TEXT,
    ord INTEGER
);

CREATE TABLE sponsor_group_member (
    group_id INTEGER,
    sponsor_id INTEGER,
    description TEXT,
    ord INTEGER
);

CREATE TABLE sponsor_additional_info (
    id INTEGER PRIMARY KEY,
    sponsor_id INTEGER,
    title TEXT,
    text TEXT,
    link TEXT,
    ord INTEGER
);

-- venue, its plans and the stand areas on them; shape kind 'circle' (x1, y1 centre, radius) or
-- 'rectangle' (x1, y1 top left, x2, y2 bottom right), in plan image pixels
CREATE TABLE venueinfo (
    id INTEGER PRIMARY KEY,
    congress_id INTEGER,
    title TEXT,
    description TEXT,
    maps_link TEXT
);

CREATE TABLE plan (
    id INTEGER PRIMARY KEY,
    venueinfo_id INTEGER,
    name TEXT,
    image TEXT,
    location_id INTEGER,
    ord INTEGER
);

CREATE TABLE plan_area (
    id INTEGER PRIMARY KEY,
    plan_id INTEGER,
    stand_id INTEGER,
    label TEXT
);

CREATE TABLE plan_area_shape (
    id INTEGER PRIMARY KEY,
    area_id INTEGER,
    kind TEXT,
    x1 INTEGER,
    y1 INTEGER,
    x2 INTEGER,
    y2 INTEGER,
    radius INTEGER
);
