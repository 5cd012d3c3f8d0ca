CREATE TABLE IF NOT EXISTS in_merchant (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    flag_id VARCHAR(64),
    name VARCHAR(128),
    contact_name VARCHAR(64),
    contact_email VARCHAR(128),
    contact_mobile_phone VARCHAR(32),
    manager_id BIGINT,
    agent_id BIGINT,
    p_agent_id BIGINT
);

CREATE TABLE IF NOT EXISTS in_store (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    store_name VARCHAR(128),
    phone VARCHAR(32),
    store_no VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS in_merchant_user (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    store_user_id BIGINT,
    openid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS in_store_user (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    store_id BIGINT,
    user_type VARCHAR(16),
    realname VARCHAR(64),
    mobile_phone VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS in_open_application (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    app_id VARCHAR(64),
    app_key VARCHAR(64),
    url VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS in_authorize_token (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    store_id BIGINT,
    store_user_id BIGINT,
    merchant_user_id BIGINT,
    code VARCHAR(64),
    access_token VARCHAR(64),
    scope VARCHAR(32),
    refresh_token VARCHAR(64),
    access_expires_time DATETIME,
    refresh_expires_time DATETIME,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS in_operation_log (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    user_name VARCHAR(64),
    ip VARCHAR(64),
    operation VARCHAR(255),
    oper_time DATETIME
);

CREATE TABLE IF NOT EXISTS in_notice (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    title VARCHAR(128),
    content TEXT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS in_wx_public_user_info (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    authorizer_appid VARCHAR(64),
    authorizer_access_token VARCHAR(255),
    authorizer_refresh_token VARCHAR(255),
    user_name VARCHAR(64),
    nick_name VARCHAR(128),
    head_img VARCHAR(255),
    state VARCHAR(8),
    api_ticket VARCHAR(255),
    jsapi_ticket VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS in_product_type (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    name VARCHAR(64),
    sort INT
);

CREATE TABLE IF NOT EXISTS in_product (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    product_type_id BIGINT,
    name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS in_product_audit (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    product_id BIGINT,
    status VARCHAR(16),
    enable VARCHAR(16),
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS in_merchant_use_product (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    product_id BIGINT,
    manager_id BIGINT,
    agent_id BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    start_time DATETIME,
    p_agent_id BIGINT
);

CREATE TABLE IF NOT EXISTS in_qrcode (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    store_id BIGINT,
    name VARCHAR(64),
    type INT
);

CREATE TABLE IF NOT EXISTS in_qrcode_unactivated (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    qrcode_id BIGINT
);
