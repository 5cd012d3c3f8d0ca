/*
 * Issues a one-time code for a merchant user who opens an open application. It loads the merchant
 * user and then, where ids allow, the merchant, the store user and the store. It then generates a
 * code that no stored authorize token already uses and saves a token tying that code to those ids
 * and the fixed string "snsapi_base". It returns the code together with the application's URL. The
 * lookups run in a fixed order because each one reads an id from the result of the one before.
 * With no application URL, no token is written and an OtherException is thrown.
 */
package com.brivitra.extendapplication.application;

import com.brivitra.accesstoken.application.command.AuthorizeTokenCommand;
import com.brivitra.accesstoken.dal.mapper.AccessTokenDalMapper;
import com.brivitra.domain.authorizeToken.model.AuthorizeToken;
import com.brivitra.domain.authorizeToken.model.AuthorizeTokenRepository;
import com.brivitra.domain.identityaccess.exception.MerchantUserNotExistsException;
import com.brivitra.domain.identityaccess.model.MerchantUser;
import com.brivitra.domain.identityaccess.model.MerchantUserId;
import com.brivitra.domain.identityaccess.model.MerchantUserRepository;
import com.brivitra.domain.identityaccess.model.StoreUser;
import com.brivitra.domain.identityaccess.model.StoreUserId;
import com.brivitra.domain.identityaccess.model.StoreUserRepository;
import com.brivitra.domain.merchant.model.Merchant;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.merchant.model.MerchantRepository;
import com.brivitra.domain.merchant.model.Store;
import com.brivitra.domain.merchant.model.StoreId;
import com.brivitra.domain.merchant.model.StoreRepository;
import com.brivitra.domain.openApplication.model.OpenApplication;
import com.brivitra.domain.openApplication.model.OpenApplicationId;
import com.brivitra.domain.openApplication.model.OpenApplicationRepository;
import com.brivitra.domain.payment.execption.OtherException;
import com.brivitra.extendapplication.application.command.ClickApplicationCommand;
import com.brivitra.extendapplication.application.command.CodeCommand;
import com.brivinia.merchant.common.RandomDigital;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class ExtendAppApplication {

    @Autowired
    private MerchantUserRepository merchantUserRepository;
    @Autowired
    private OpenApplicationRepository openApplicationRepository;
    @Autowired
    private AuthorizeTokenRepository authorizeTokenRepository;
 @Autowired
 private StoreRepository storeRepository;

    @Autowired
    private StoreUserRepository storeUserRepository;
    @Autowired
    private AccessTokenDalMapper accessTokenDalMapper;

    @Autowired
    private MerchantRepository merchantRepository;


 public CodeCommand sendCodeAndUrl(ClickApplicationCommand clickApplicationCommand){
  // A missing merchant user stops the call before any other lookup, so merchantUser is non-null
  // from here on.
  final MerchantUser merchantUser = merchantUserRepository.fromId(new MerchantUserId(clickApplicationCommand.getMerchantUserId()));
  if(merchantUser == null){
   throw new MerchantUserNotExistsException();
  }
     Merchant merchant = null;
     // The merchant is loaded only when the merchant user carries a merchant id.
     if (merchantUser != null && merchantUser.getMerchantId() != null){
         merchant = merchantRepository.fromId(merchantUser.getMerchantId());
     }
  // Merchant, store user and store are optional; when absent, the token stores id 0 in their place.
  StoreUser storeUser = null;
  if (merchantUser != null && merchantUser.getStoreUserId() != null) {
   storeUser = storeUserRepository.fromId(merchantUser.getStoreUserId());
  }
     Store store = null;
     // The store can only be reached through the store user, so without a store user there is no
     // store and the token gets store id 0.
     if (storeUser != null && storeUser.getStoreId() != null){
         store = storeRepository.fromId(storeUser.getStoreId());
     }
  // The application id comes from the command's id field, not from the merchant user.
  final OpenApplication openApplication = openApplicationRepository.fromId(new OpenApplicationId(clickApplicationCommand.getId()));
  final CodeCommand command = new CodeCommand();
     // A null application or a null URL skips token creation and falls through to the exception at
     // the end of the method.
     if(openApplication != null && openApplication.getUrl() != null){
     List<AuthorizeTokenCommand> list;
     do {
         // The code is the literal "code", then the current time to the second as yyyyMMddHHmmss,
         // then RandomDigital.randomNumberAll(10). Two codes made in the same second differ only
         // in the random suffix, which is why the collision check follows.
         String code = "code" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + RandomDigital.randomNumberAll(10);
         // 判断是否已有相同code
            AuthorizeTokenCommand authorizeTokenCommand1= new AuthorizeTokenCommand();
            authorizeTokenCommand1.setCode(code);
            list = accessTokenDalMapper.findaAuthorizeToken(authorizeTokenCommand1);
         // Only an empty result means the code is unused. Otherwise the loop repeats with a
         // freshly generated code, so the loop is left only through the return.
         if (list.size() == 0) {
             final AuthorizeToken authorizeToken = new AuthorizeToken(
                     merchant !=null ? merchant.getId() : new MerchantId(0L),
                     store !=null ? store.getId() : new StoreId(0L),
                     storeUser !=null ? storeUser.getId() : new StoreUserId(0L),
                     merchantUser !=null ? merchantUser.getId() : new MerchantUserId(0L),
                     code,"snsapi_base");
             // The token is saved before the code is handed back, so the code is already recorded
             // by the time the caller sends it on.
             authorizeTokenRepository.save(authorizeToken);
             command.setCode(code);
             command.setFirstUrl(openApplication.getUrl());
             return command;
         }
     }while (list.size() != 0);
  }
     // Reached only when the application or its URL is missing.
     throw new OtherException("重定向地址不存在,不能向第三方平台发送code");

 }


}
