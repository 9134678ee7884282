-- Text source of the asset database bthere.sqlite, which DBHelper copies to the device once.
-- Build: sqlite3 src/main/assets/bthere.sqlite < src/main/sql/bthere.sql
-- Column names come from the *Table classes in database/. All values are written as strings, so
-- columns are TEXT except where a comparison or sort in DBHelper needs another type (noted).

-- DBHelper.OpenHelper has version 2; the same version here keeps onCreate/onUpgrade from running.
PRAGMA user_version = 2;

BEGIN TRANSACTION;

-- Read by Android's SQLite helpers for the database locale.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- AirportTable. addAirports inserts positionally: values(latitude, longitude, code, name), so the
-- table holds exactly these 4 columns in this order. Shipped with the rows that the
-- server's read_airports.php gives; FlightPage's first run empties and refills it.
CREATE TABLE airport (
	latitude TEXT,
	longitude TEXT,
	code TEXT,
	name TEXT
);
INSERT INTO airport VALUES ('-26.1392', '28.2460', 'JNB', 'Johannesburg OR Tambo International');
INSERT INTO airport VALUES ('-26.1392', '28.0000', 'HLA', 'Johannesburg Lanseria');
INSERT INTO airport VALUES ('-33.9715', '18.6021', 'CPT', 'Cape Town International');
INSERT INTO airport VALUES ('-29.6144', '31.1197', 'DUR', 'Durban King Shaka International');
INSERT INTO airport VALUES ('-33.9849', '25.6173', 'PLZ', 'Port Elizabeth');
INSERT INTO airport VALUES ('-25.3832', '31.1056', 'MQP', 'Nelspruit Kruger Mpumalanga');
INSERT INTO airport VALUES ('-20.4302', '57.6836', 'MRU', 'Mauritius Sir Seewoosagur Ramgoolam');
INSERT INTO airport VALUES ('-19.7577', '63.3610', 'RRG', 'Rodrigues Plaine Corail');
INSERT INTO airport VALUES ('-20.8871', '55.5103', 'RUN', 'Reunion Roland Garros');
INSERT INTO airport VALUES ('-4.6743', '55.5218', 'SEZ', 'Seychelles Mahe International');
INSERT INTO airport VALUES ('-18.7969', '47.4788', 'TNR', 'Antananarivo Ivato');
INSERT INTO airport VALUES ('-1.3192', '36.9278', 'NBO', 'Nairobi Jomo Kenyatta');
INSERT INTO airport VALUES ('-6.8781', '39.2026', 'DAR', 'Dar es Salaam Julius Nyerere');
INSERT INTO airport VALUES ('-6.2220', '39.2249', 'ZNZ', 'Zanzibar Abeid Amani Karume');
INSERT INTO airport VALUES ('-25.9208', '32.5726', 'MPM', 'Maputo International');
INSERT INTO airport VALUES ('-22.4799', '17.4709', 'WDH', 'Windhoek Hosea Kutako');
INSERT INTO airport VALUES ('-24.5552', '25.9182', 'GBE', 'Gaborone Sir Seretse Khama');
INSERT INTO airport VALUES ('-17.9318', '31.0928', 'HRE', 'Harare Robert Gabriel Mugabe');
INSERT INTO airport VALUES ('-15.3308', '28.4526', 'LUN', 'Lusaka Kenneth Kaunda');
INSERT INTO airport VALUES ('-18.0959', '25.8390', 'VFA', 'Victoria Falls');
INSERT INTO airport VALUES ('6.5774', '3.3212', 'LOS', 'Lagos Murtala Muhammed');

-- CityTable. addCities inserts positionally: values(code, name). Shipped with the rows that
-- read_city.php gives; FlightPage's first run empties and refills it.
CREATE TABLE city (
	code TEXT,
	name TEXT
);
INSERT INTO city VALUES ('JNB', 'Johannesburg');
INSERT INTO city VALUES ('CPT', 'Cape Town');
INSERT INTO city VALUES ('DUR', 'Durban');
INSERT INTO city VALUES ('PLZ', 'Port Elizabeth');
INSERT INTO city VALUES ('MQP', 'Nelspruit');
INSERT INTO city VALUES ('MRU', 'Mauritius');
INSERT INTO city VALUES ('RRG', 'Rodrigues');
INSERT INTO city VALUES ('RUN', 'Reunion');
INSERT INTO city VALUES ('SEZ', 'Mahe');
INSERT INTO city VALUES ('TNR', 'Antananarivo');
INSERT INTO city VALUES ('NBO', 'Nairobi');
INSERT INTO city VALUES ('DAR', 'Dar es Salaam');
INSERT INTO city VALUES ('ZNZ', 'Zanzibar');
INSERT INTO city VALUES ('MPM', 'Maputo');
INSERT INTO city VALUES ('WDH', 'Windhoek');
INSERT INTO city VALUES ('GBE', 'Gaborone');
INSERT INTO city VALUES ('HRE', 'Harare');
INSERT INTO city VALUES ('LUN', 'Lusaka');
INSERT INTO city VALUES ('VFA', 'Victoria Falls');
INSERT INTO city VALUES ('LOS', 'Lagos');

-- AirlineTable. Read only (getAirline, by cde); fr_nom is the name shown, logo a file under
-- assets/airlines_logo/, ref the ICAO code.
CREATE TABLE airlines (
	id INTEGER PRIMARY KEY,
	ref TEXT,
	cde TEXT,
	fr_nom TEXT,
	logo TEXT
);
INSERT INTO airlines VALUES (1, 'MAU', 'MK', 'Air Mauritius', 'MK.png');
INSERT INTO airlines VALUES (2, 'SAA', 'SA', 'South African Airways', 'SA.png');
INSERT INTO airlines VALUES (3, 'REU', 'UU', 'Air Austral', 'UU.png');
INSERT INTO airlines VALUES (4, 'SEY', 'HM', 'Air Seychelles', 'HM.png');
INSERT INTO airlines VALUES (5, 'MDG', 'MD', 'Madagascar Airlines', 'MD.png');
INSERT INTO airlines VALUES (6, 'LNK', '4Z', 'Airlink', '4Z.png');
INSERT INTO airlines VALUES (7, 'KQA', 'KQ', 'Kenya Airways', 'KQ.png');
INSERT INTO airlines VALUES (8, 'ETH', 'ET', 'Ethiopian Airlines', 'ET.png');
INSERT INTO airlines VALUES (9, 'UAE', 'EK', 'Emirates', 'EK.png');
INSERT INTO airlines VALUES (10, 'AFR', 'AF', 'Air France', 'AF.png');

-- ReadAirlinesTable (getAirlinesList/addArticle, unused): the 12 AirportTable columns.
CREATE TABLE ReadAirport (
	code TEXT,
	name TEXT,
	country TEXT,
	longitude TEXT,
	latitude TEXT,
	international TEXT,
	charterdestination TEXT,
	Preferred TEXT,
	lowcost TEXT,
	departure TEXT,
	destination TEXT,
	via TEXT
);

-- FlightSearchTable. TotalFare is REAL so getFlightList's ORDER BY TotalFare sorts by value.
CREATE TABLE flight_search (
	ID TEXT,
	Departure TEXT,
	Destination TEXT,
	TotalAdultNett TEXT,
	SaveAdultTax TEXT,
	TotalChildNett TEXT,
	SaveChildTax TEXT,
	TotalInfantNett TEXT,
	SaveInfantTax TEXT,
	CurrencyCode TEXT,
	TotalFare REAL,
	TotalAdultGross TEXT,
	MarkUp_Adult TEXT,
	Adult_TransactionFee TEXT,
	AirlineSurcharge_Adult TEXT,
	AdultTax TEXT,
	Num_Of_Adults TEXT,
	TotalChildGross TEXT,
	MarkUp_Child TEXT,
	Child_TransactionFee TEXT,
	AirlineSurcharge_Child TEXT,
	ChildTax TEXT,
	Num_Of_Children TEXT,
	TotalInfantGross TEXT,
	MarkUp_Infant TEXT,
	Infant_TransactionFee TEXT,
	AirlineSurcharge_Infant TEXT,
	InfantTax TEXT,
	Num_Of_Infants TEXT,
	AdditionalCharges TEXT,
	Samsungtotalfare TEXT
);

-- JourneysTable. isOutbound is written as "1"/"0" and compared with the literal 1: INTEGER.
CREATE TABLE Journeys (
	Journeys_ID TEXT,
	ID TEXT,
	DepartDate TEXT,
	DepartTime TEXT,
	ArrivalDate TEXT,
	ArrivalTime TEXT,
	OperatingAirline TEXT,
	isOutbound INTEGER
);

-- SectorTable.
CREATE TABLE Sector (
	Journeys_ID TEXT,
	ID TEXT,
	Sector_ID TEXT,
	DepartPoint TEXT,
	ArrivePoint TEXT,
	Airline TEXT,
	OperatingAirline TEXT,
	FlightNo TEXT,
	DepartDate TEXT,
	DepartTime TEXT,
	ArrivalDate TEXT,
	ArrivalTime TEXT
);

-- PassengerTable. addPassenger gives no ID, so SQLite assigns it (INTEGER PRIMARY KEY).
-- isPassenger is written as "1" and compared with the literal 1: INTEGER. Passenger_order is
-- read with getInt.
CREATE TABLE Passenger (
	ID INTEGER PRIMARY KEY,
	Title TEXT,
	Forename TEXT,
	Middle_Name TEXT,
	Surname TEXT,
	Initials TEXT,
	DOB TEXT,
	Type TEXT,
	Address TEXT,
	Town TEXT,
	Country TEXT,
	Post_Code TEXT,
	Nationality TEXT,
	ID_Number TEXT,
	Passport_Number TEXT,
	Passport_Expiry TEXT,
	Passport_Country TEXT,
	Gender TEXT,
	BirthTown TEXT,
	BirthCountry TEXT,
	VisaNo TEXT,
	VisaIssueCountry TEXT,
	VisaIssueTown TEXT,
	VisaIssueDate TEXT,
	VisaCountry TEXT,
	Destination_AddressNumber TEXT,
	Destination_Address1 TEXT,
	Destination_Address2 TEXT,
	Destination_Town TEXT,
	Destination_Country TEXT,
	Destination_County TEXT,
	Destination_PostCode1 TEXT,
	Destination_PostCode2 TEXT,
	Home_AddressNumber TEXT,
	Home_Address1 TEXT,
	Home_Address2 TEXT,
	Home_Town TEXT,
	Home_Country TEXT,
	Home_County TEXT,
	Home_PostCode1 TEXT,
	Home_PostCode2 TEXT,
	Email TEXT,
	Telephone TEXT,
	Company TEXT,
	isPassenger INTEGER,
	Customer_ID TEXT,
	Passenger_order INTEGER
);

-- FacilityTable.
CREATE TABLE facilities (
	Code TEXT,
	Type TEXT,
	Text TEXT
);

-- HotelSearchTable. ID is the hotel's index in the search reply.
CREATE TABLE hotel_search (
	ID TEXT,
	Code TEXT,
	Name TEXT,
	ChainCode TEXT,
	Rating TEXT,
	TelNo TEXT,
	FaxNo TEXT,
	Latitude TEXT,
	Longitude TEXT,
	DirectConnect TEXT,
	ThumbnailURL TEXT,
	Address TEXT,
	Town TEXT,
	County TEXT,
	Country TEXT,
	PostCode TEXT,
	CityCode TEXT,
	Location TEXT,
	CheckInDate TEXT,
	CheckOutDate TEXT,
	RestaurantsAvailable TEXT,
	BasicRate TEXT,
	PaymentRequired TEXT
);

-- HotelFacilityTable.
CREATE TABLE hotel_facility (
	hotel_id TEXT,
	facility_code TEXT
);

-- CarSearchTable (addCarSearch, unused).
CREATE TABLE car_search (
	ID TEXT,
	VehicleType TEXT,
	VehicleCategory TEXT,
	VehicleCarType TEXT,
	VehicleTransmission TEXT,
	VehicleFuelType TEXT,
	VehicleAirConditioning TEXT
);

-- CustomerDetailsTable. addCustomerDetails gives no id, so SQLite assigns it.
CREATE TABLE customer_details (
	id INTEGER PRIMARY KEY,
	email TEXT,
	password TEXT,
	mobileno TEXT,
	telephone TEXT
);

COMMIT;
