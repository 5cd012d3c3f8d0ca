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

CREATE TABLE IF NOT EXISTS in_discount_card (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    public_name_id VARCHAR(64),
    discount_number VARCHAR(64),
    code_type TINYINT,
    status TINYINT,
    title VARCHAR(128),
    brand_name VARCHAR(64),
    logo_url VARCHAR(255),
    base_code_type VARCHAR(32),
    color VARCHAR(16),
    notice VARCHAR(255),
    default_detail VARCHAR(1024),
    gift VARCHAR(1024),
    deal_detail VARCHAR(1024),
    discount INT,
    least_cost INT,
    reduce_cost INT,
    quantity INT,
    surplus_quantity INT,
    get_limit INT,
    begin_timestamp DATETIME,
    end_timestamp DATETIME,
    service_phone VARCHAR(32),
    can_use_with_other_discount TINYINT,
    can_share TINYINT,
    can_give_friend TINYINT,
    custom_url VARCHAR(255),
    custom_url_name VARCHAR(64),
    custom_url_sub_title VARCHAR(64),
    qrcode_url VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    description TEXT,
    date_info TEXT,
    time_limit TEXT,
    business_service TEXT
);

CREATE TABLE IF NOT EXISTS in_discount_card_use (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    merchant_user_id BIGINT,
    discount_number VARCHAR(64),
    code VARCHAR(64),
    openid VARCHAR(64),
    user_card_status VARCHAR(32),
    note VARCHAR(255),
    cancel_time DATETIME
);

CREATE TABLE IF NOT EXISTS in_discount_card_shelves (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    wx_public_user_info_id BIGINT,
    background_img VARCHAR(255),
    announcement VARCHAR(512),
    discount_card_id VARCHAR(1024),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS in_discount_card_statistical (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    statistical_time DATE,
    view_cnt INT DEFAULT 0,
    view_user INT DEFAULT 0,
    receive_cnt INT DEFAULT 0,
    receive_user INT DEFAULT 0,
    verify_cnt INT DEFAULT 0,
    verify_user INT DEFAULT 0,
    given_cnt INT DEFAULT 0,
    given_user INT DEFAULT 0,
    expire_cnt INT DEFAULT 0,
    expire_user INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS in_product_audit (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    product_id BIGINT,
    status TINYINT,
    enable TINYINT,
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

CREATE TABLE IF NOT EXISTS in_config_ticketing (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    title VARCHAR(128),
    icon VARCHAR(255),
    remark VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS in_wx_public_menu (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    p_id BIGINT,
    public_user_id BIGINT,
    type VARCHAR(32),
    name VARCHAR(64),
    `key` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS in_wx_public_material (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    public_user_id BIGINT,
    media_id VARCHAR(128),
    is_update VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS in_wx_public_material_detail (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    media_id VARCHAR(128),
    title VARCHAR(255),
    thumb_media_id VARCHAR(128),
    thumb_url VARCHAR(512),
    url VARCHAR(512),
    digest VARCHAR(512),
    update_time BIGINT
);

CREATE TABLE IF NOT EXISTS in_wx_oss_image_relation (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    public_user_id BIGINT,
    media_id VARCHAR(128),
    oss_image_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS in_public_config (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    merchant_id BIGINT,
    pay_entry VARCHAR(16),
    app_id VARCHAR(64),
    secret VARCHAR(128)
);
