/*
 * Integration tests for BoxConfigApplication and BoxConfigQuery, which sign their requests to a
 * platform reached through STUB using the APPID and APPSECRET fields. register() sends those
 * fields to the STUB app endpoint, after which signed calls succeed. uploadListAndEditNote runs in
 * a required order: calls fail before registration, an unreadable stream fails, then a file is
 * uploaded, noted and listed. Another app then sees none of it; failures covers null and unknown
 * inputs.
 */
package com.brivitra.config.application;

import com.brivinia.partner.platform.service.exception.BaseException;
import com.brivitra.IntegrationTest;
import com.brivitra.config.application.command.BoxConfigCommand;
import com.brivitra.config.application.command.EditNoteCommand;
import com.brivitra.config.query.BoxConfigQuery;
import com.brivitra.config.query.condition.BoxConfigCondition;
import com.brivitra.domain.upload.model.UploadFlie;
import com.brivitra.domain.upload.service.UploadFileException;
import com.brivitra.partner.platform.common.basic.PagingResult;
import com.brivitra.publicconfig.response.ClientBoxConfigList;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class BoxConfigApplicationTest extends IntegrationTest {

    @Autowired
    private BoxConfigApplication boxConfigApplication;

    @Autowired
    private BoxConfigQuery boxConfigQuery;

    /**
     * Used both to register apps and to download uploaded files by their links.
     */
    private final RestTemplate http = new RestTemplate();

    @Test
    void uploadListAndEditNote() throws Exception {
        // A unique name per run, so the name filter finds only this run's upload.
        String name = "box" + System.nanoTime();
        BoxConfigCommand command = new BoxConfigCommand();
        command.setName(name);
        command.setFileName(name + ".json");
        BoxConfigCondition condition = new BoxConfigCondition();
        condition.setName(name);
        // getPageList overwrites this, as the later check of 20 shows.
        condition.setPageSize(50);
        EditNoteCommand note = new EditNoteCommand();
        note.setName(name);
        note.setNote("夜班");

        // before the apps are registered on the platform their signed requests fail
        command.setInputStream(new ByteArrayInputStream(new byte[0]));
        // Before registration, even an empty upload fails, and listing fails with code "000001".
        assertThrows(UploadFileException.class, () -> boxConfigApplication.saveBoxConfig(command));
        assertEquals("000001", assertThrows(BaseException.class, () -> boxConfigQuery.getPageList(condition)).getCode());
        register(boxConfigApplication);
        // After registration, a stream whose read throws IOException still fails the upload.
        command.setInputStream(new InputStream() {
            public int read() throws IOException {
                throw new IOException("read failed");
            }
        });
        assertThrows(UploadFileException.class, () -> boxConfigApplication.saveBoxConfig(command));

        // CRLF, LF and non-ASCII text check that the upload stores the bytes unchanged.
        command.setInputStream(new ByteArrayInputStream("{\"tip\":\r\n\"欢迎\"}\n".getBytes(StandardCharsets.UTF_8)));
        UploadFlie file = boxConfigApplication.saveBoxConfig(command);
        assertEquals("{\"tip\":\r\n\"欢迎\"}\n", http.getForObject(file.getLink(), String.class));
        // Both the link and the preview link serve the same content.
        assertEquals("{\"tip\":\r\n\"欢迎\"}\n", http.getForObject(file.getPreviewLink(), String.class));
        boxConfigApplication.editNote(note);
        PagingResult<ClientBoxConfigList> page = boxConfigQuery.getPageList(condition);
        assertEquals(20, condition.getPageSize());
        // Exactly one entry, thanks to the unique name, carrying the note set by editNote.
        assertEquals(1, page.getTotal());
        assertEquals(name + ".json", page.getItems().get(0).getFileName());
        assertEquals("夜班", page.getItems().get(0).getNote());
        assertEquals(file.getLink(), page.getItems().get(0).getLink());

        // another app at the platform sees none of these configs
        BoxConfigQuery otherApp = new BoxConfigQuery();
        // Built outside Spring, so its credentials are set by reflection; once registered its
        // requests succeed, yet it lists none of this app's configs.
        ReflectionTestUtils.setField(otherApp, "APPID", "other-app");
        ReflectionTestUtils.setField(otherApp, "APPSECRET", "other-secret");
        register(otherApp);
        assertEquals(0, otherApp.getPageList(condition).getTotal());
    }

    @Test
    void failures() {
        // A null command fails as an upload error, while a null or unknown note fails with
        // platform code "000001".
        assertThrows(UploadFileException.class, () -> boxConfigApplication.saveBoxConfig(null));
        assertEquals("000001", assertThrows(BaseException.class, () -> boxConfigApplication.editNote(null)).getCode());
        EditNoteCommand unknown = new EditNoteCommand();
        unknown.setName("none" + System.nanoTime());
        assertEquals("000001", assertThrows(BaseException.class, () -> boxConfigApplication.editNote(unknown)).getCode());
    }

    /**
     * Reads the private credential fields by reflection and passes them as URI template variables,
     * which RestTemplate encodes into the query.
     */
    private void register(Object client) {
        http.getForObject(STUB.url() + "/stub/polytax/app?appId={id}&secret={secret}", String.class,
                ReflectionTestUtils.getField(client, "APPID"), ReflectionTestUtils.getField(client, "APPSECRET"));
    }
}
