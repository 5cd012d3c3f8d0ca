/*
 * Issues and refreshes access/refresh token pairs for an open application, returning either new
 * tokens or an error code and message in a FindAccessTokenCommand. Both public methods first count
 * matching applications through ExtendApplicationDalMapper and go on only when exactly one
 * matches. They then load a single authorize_token row through AccessTokenDalMapper and check its
 * time limit. Next they generate fresh tokens and expiry times, write them back through
 * AuthorizeTokenRepository.updateAccessToken, and read the linked merchant user only to return its
 * openid. Business failures are reported through the errCode and errMsg fields of the result.
 */
package com.brivitra.accesstoken.application;

import com.brivitra.accesstoken.application.command.AccessTokenCommand;
import com.brivitra.accesstoken.application.command.AuthorizeTokenCommand;
import com.brivitra.accesstoken.application.command.FindAccessTokenCommand;
import com.brivitra.accesstoken.application.command.RefreshTokenCommand;
import com.brivitra.accesstoken.dal.mapper.AccessTokenDalMapper;
import com.brivitra.domain.authorizeToken.model.AuthorizeToken;
import com.brivitra.domain.authorizeToken.model.AuthorizeTokenId;
import com.brivitra.domain.authorizeToken.model.AuthorizeTokenRepository;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.identityaccess.model.StoreUserId;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.merchant.model.StoreId;
import com.brivitra.domain.openApplication.model.OpenApplicationRepository;
import com.brivitra.extendapplication.dal.mapper.ExtendApplicationDalMapper;
import com.brivitra.extendapplication.query.condition.OpenApplicationCondition;
import com.brivinia.merchant.common.DateUtils;
import com.brivinia.merchant.common.RandomDigital;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessTokenApplication {

    @Autowired
    private OpenApplicationRepository openApplicationRepository;

    /**
     * Receives the rebuilt AuthorizeToken in both token paths, keyed by the existing row's id.
     */
    @Autowired
    private AuthorizeTokenRepository authorizeTokenRepository;

    /**
     * Looked up only to read the openid that is returned to the caller.
     */
    @Autowired
    private MerchantUserRepository merchantUserRepository;

    /**
     * Supplies the authorize_token lookup used by both methods, by code in one and by refresh
     * token in the other.
     */
    @Autowired
    private AccessTokenDalMapper accessTokenDalMapper;

    /**
     * Counts applications matching the condition; the count decides which branch each method
     * takes.
     */
    @Autowired
    private ExtendApplicationDalMapper extendApplicationDalMapper;

    /**
     * 查询access_token
     * @param accessTokenCommand
     */
    public FindAccessTokenCommand searchAccessToken(AccessTokenCommand accessTokenCommand) {

        FindAccessTokenCommand findAccessTokenCommand = new FindAccessTokenCommand();

        // Created per call because SimpleDateFormat is not thread-safe; it renders the absolute
        // access expiry into expiresIn as yyyy-MM-dd HH:mm:ss rather than as a duration in
        // seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        OpenApplicationCondition openApplicationCondition = new OpenApplicationCondition();
        openApplicationCondition.setAppId(accessTokenCommand.getAppid());
        // The secret is part of the lookup here, so a wrong secret yields a count of 0 and error
        // 300007.
        openApplicationCondition.setKey(accessTokenCommand.getSecret());
        //判断是否存在唯一应用
        Integer count = extendApplicationDalMapper.findOnlyApplication(openApplicationCondition);
        // Only exactly one match continues; more than one, zero and any other value each map to
        // their own error code below.
        if(count == 1){

            //查询authorize_token
            if(accessTokenCommand.getCode() != null){
                if(Objects.equals(accessTokenCommand.getScope(),"snsapi_base")){
                    AuthorizeTokenCommand authorizeTokenCommand1 = new AuthorizeTokenCommand();
                    // Copies same-named properties from the request into the query object, which
                    // the mapper then uses as its filter.
                    BeanUtils.copyProperties(accessTokenCommand,authorizeTokenCommand1);
                    List<AuthorizeTokenCommand> authorizeTokenCommands = accessTokenDalMapper.findaAuthorizeToken(authorizeTokenCommand1);
                    // Zero rows or more than one row both yield 300011, the message that a code
                    // can be used only once.
                    if(authorizeTokenCommands != null && authorizeTokenCommands.size() == 1){
                        AuthorizeTokenCommand authorizeTokenCommand = authorizeTokenCommands.get(0);
                        //计算授权码时限
                        Date now = new Date();
                        long nowTime = now.getTime();
                        Date start = authorizeTokenCommand.getCreateTime() == null ? null : authorizeTokenCommand.getCreateTime();
                        // Age of the code in whole seconds; integer division truncates, so an age
                        // of 300.9 s still counts as 300.
                        long diff = (nowTime - start.getTime())/1000;
                        // Accepts codes created within the last five minutes inclusive. A code
                        // created 120 s ago gives diff 120 and passes, while one created 301 s ago
                        // fails with 300001. A creation time later than now gives a negative diff
                        // and also fails.
                        if(diff <= 300 && diff >= 0){
                            //获取merchantUser的信息
                            MerchantUser merchantUser = null;
                            if(authorizeTokenCommand.getMerchantUserId() != null){
                                merchantUser  = merchantUserRepository.fromId(new MerchantUserId(authorizeTokenCommand.getMerchantUserId()));
                            }
                            //生成access_token
                            String accessToken = "access" + RandomDigital.randomNumberAll(32);
                            String refreshToken = "refresh" + RandomDigital.randomNumberAll(32);

                            // Both expiries count from the moment of issue; the access expiry is
                            // what expiresIn reports, while the refresh expiry is stored and read
                            // back by updateAccessToken's expiry check.
                            Date accessExpiresTime = DateUtils.getNextHour(new Date(),2);
                            Date refreshExpiresTime = DateUtils.getNextDay(new Date(),30);

                            //存储access_token
                            AuthorizeToken authorizeToken = new AuthorizeToken(
                                    new AuthorizeTokenId(authorizeTokenCommand.getId()),
                                    authorizeTokenCommand.getMerchantId() == null ? null :new MerchantId(authorizeTokenCommand.getMerchantId()),
                                    authorizeTokenCommand.getStoreId() == null ? null :new StoreId(authorizeTokenCommand.getStoreId()),
                                    authorizeTokenCommand.getStoreUserId() == null ? null : new StoreUserId(authorizeTokenCommand.getStoreUserId()),
                                    authorizeTokenCommand.getMerchantUserId() == null ? null :new MerchantUserId(authorizeTokenCommand.getMerchantUserId()),
                                    null,
                                    accessToken,
                                    authorizeTokenCommand.getScope() == null ? null : authorizeTokenCommand.getScope(),
                                    refreshToken,
                                    accessExpiresTime,
                                    refreshExpiresTime,
                                    authorizeTokenCommand.getCreateTime() == null ? null : authorizeTokenCommand.getCreateTime()
                            );
                            // The row keeps its id, owner ids, scope and createTime; the code
                            // position is passed as null here, whereas the refresh path carries
                            // the stored code through.
                            authorizeTokenRepository.updateAccessToken(authorizeToken);
                            findAccessTokenCommand.setAccessToken(accessToken);
                            findAccessTokenCommand.setExpiresIn(sdf.format(accessExpiresTime));
                            findAccessTokenCommand.setRefreshToken(refreshToken);
                            // The tokens are already stored and set on the result by now, so a
                            // missing user or openid returns them together with error 300000.
                            if(merchantUser != null && merchantUser.getOpenid() != null){
                                findAccessTokenCommand.setOpenid(merchantUser.getOpenid());
                            }else {
                                findAccessTokenCommand.setErrCode("300000");
                                findAccessTokenCommand.setErrMsg("用户的openId未找到");
                            }
                        }else {
                            findAccessTokenCommand.setErrCode("300001");
                            findAccessTokenCommand.setErrMsg("code时限已过期");
                        }

                    }else {
                        findAccessTokenCommand.setErrCode("300011");
                        findAccessTokenCommand.setErrMsg("code只能使用一次");
                    }
                }
            }
        }else if(count > 1){
            findAccessTokenCommand.setErrCode("300003");
            findAccessTokenCommand.setErrMsg("应用不唯一");
        }else if(count == 0){
            findAccessTokenCommand.setErrCode("300007");
            findAccessTokenCommand.setErrMsg("appid错误或者secret错误");
        }else {
            findAccessTokenCommand.setErrCode("300008");
            findAccessTokenCommand.setErrMsg("服务器端错误");
        }
        return findAccessTokenCommand;
    }

    /**
     *刷新access_token(查询authorize_token表单的信息)
     * @param refreshTokenCommand
     */
    public FindAccessTokenCommand updateAccessToken(RefreshTokenCommand refreshTokenCommand) {
        FindAccessTokenCommand findAccessTokenCommand = new FindAccessTokenCommand();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        OpenApplicationCondition openApplicationCondition = new OpenApplicationCondition();
        // Only the appid is matched on refresh, not the secret, so a count of 0 here reports
        // 300011 with the wrong-appid message.
        openApplicationCondition.setAppId(refreshTokenCommand.getAppid());
        //判断是否存在唯一应用
        Integer count = extendApplicationDalMapper.findOnlyApplication(openApplicationCondition);
        if(count == 1){
            //查询authorize_token
            AuthorizeTokenCommand command = new AuthorizeTokenCommand();
            // Only the refresh token is set, so the mapper looks the row up by it alone.
            command.setRefreshToken(refreshTokenCommand.getRefreshToken());
            List<AuthorizeTokenCommand> authorizeTokenCommands = accessTokenDalMapper.findaAuthorizeToken(command);
            // No matching row, or more than one, gives 300009, the message that the refresh token
            // does not exist.
            if(authorizeTokenCommands != null && authorizeTokenCommands.size() == 1){
                //获取merchantUser的信息
                AuthorizeTokenCommand authorizeTokenCommand = authorizeTokenCommands.get(0);
                MerchantUser merchantUser = null;
                if(authorizeTokenCommand.getMerchantUserId() != null){
                    merchantUser  = merchantUserRepository.fromId(new MerchantUserId(authorizeTokenCommand.getMerchantUserId()));
                }
                //计算refreshToken是否过期
                long diff = DateUtils.daysBetween(new Date(),authorizeTokenCommand.getRefreshExpiresTime());
                // Accepts only values from 1 to 30 inclusive; a result of 0 or below, or above 30,
                // fails with 300004.
                if(diff <= 30 && diff > 0){
                    //生成access_token
                    String accessToken = "access" + RandomDigital.randomNumberAll(32);
                    // A new refresh token is issued along with the access token, and the new one
                    // is what gets stored and returned.
                    String refreshToken = "refresh" + RandomDigital.randomNumberAll(32);
                    Date accessExpiresTime = DateUtils.getNextHour(new Date(),2);
                    Date refreshExpiresTime = DateUtils.getNextDay(new Date(),30);
                    //存储access_token
                    AuthorizeToken authorizeToken = new AuthorizeToken(
                            new AuthorizeTokenId(authorizeTokenCommand.getId()),
                            authorizeTokenCommand.getMerchantId() == null ? null :new MerchantId(authorizeTokenCommand.getMerchantId()),
                            authorizeTokenCommand.getStoreId() == null ? null :new StoreId(authorizeTokenCommand.getStoreId()),
                            authorizeTokenCommand.getStoreUserId() == null ? null : new StoreUserId(authorizeTokenCommand.getStoreUserId()),
                            authorizeTokenCommand.getMerchantUserId() == null ? null :new MerchantUserId(authorizeTokenCommand.getMerchantUserId()),
                            authorizeTokenCommand.getCode() == null ? null : authorizeTokenCommand.getCode(),
                            accessToken,
                            authorizeTokenCommand.getScope() == null ? null : authorizeTokenCommand.getScope(),
                            refreshToken,
                            accessExpiresTime,
                            refreshExpiresTime,
                            authorizeTokenCommand.getCreateTime() == null ? null : authorizeTokenCommand.getCreateTime()
                    );
                    // Unlike the code path, the stored code is passed through unchanged, and
                    // createTime is kept as well.
                    authorizeTokenRepository.updateAccessToken(authorizeToken);
                    findAccessTokenCommand.setExpiresIn(sdf.format(accessExpiresTime));
                    findAccessTokenCommand.setAccessToken(accessToken);
                    findAccessTokenCommand.setRefreshToken(refreshToken);
                    // As in searchAccessToken, the new tokens are returned even when the openid is
                    // missing, alongside error 300000.
                    if(merchantUser != null && merchantUser.getOpenid()!= null){
                        findAccessTokenCommand.setOpenid(merchantUser.getOpenid());
                    }else {
                        findAccessTokenCommand.setErrCode("300000");
                        findAccessTokenCommand.setErrMsg("用户的openId未找到");
                    }
                }else {
                    findAccessTokenCommand.setErrCode("300004");
                    findAccessTokenCommand.setErrMsg("refreshToken时限超过");
                }
            }else {
                findAccessTokenCommand.setErrCode("300009");
                findAccessTokenCommand.setErrMsg("refrshToken不存在");
            }
        }else if(count > 1){
            findAccessTokenCommand.setErrCode("300003");
            findAccessTokenCommand.setErrMsg("应用不唯一");
        }else if(count == 0){
            findAccessTokenCommand.setErrCode("300011");
            findAccessTokenCommand.setErrMsg("appid错误");
        }else {
            findAccessTokenCommand.setErrCode("300008");
            findAccessTokenCommand.setErrMsg("服务器端错误");
        }
        return findAccessTokenCommand;
    }
}
