package us.renbenix.april.module.puzzletogether;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import us.renbenix.april.appbase.util.PathUtils;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.init.AssetFileCopier;
import us.renbenix.edit.sdk.core.utils.UnzipUtils;
import us.renbenix.april.module.puzzletogether.model.Template;

/**
 * Eagerly created process-wide holder of template data. getTemplates returns null until a load has
 * assigned the list, which it does only once every template has its fonts, layouts and items.
 */
public class TemplateCache {

    private volatile List<Template> templates;
    private static TemplateCache instance = new TemplateCache();

    private TemplateCache() {
    }

    public static TemplateCache getInstance() {
        return instance;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    // Loads the templates with their fonts, layouts and layout items from the local database once.
    public void loadTemplates() {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once templates is non-null, later calls do nothing. An exception in the
                    // child queries leaves it null, so a later call loads again.
                    if (templates == null) {
                        installTemplates();
                        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("puzzleTogether.db");
                        DbManager db = x.getDb(daoConfig);
                        List<Template> loaded = db.selector(Template.class).findAll();
                        if (loaded != null && loaded.size() > 0) {
                            for (int i = 0; i < loaded.size(); i++) {
                                Template template = loaded.get(i);
                                WhereBuilder cond = WhereBuilder.b("parentId", "=", template.getId());

                                // Fonts and layouts are matched on the template id, and items on
                                // the layout id.
                                List<Template.Font> fonts = db.selector(Template.Font.class).where(cond).findAll();
                                template.setFonts(fonts.toArray(new Template.Font[fonts.size()]));

                                cond = WhereBuilder.b("parentId", "=", template.getId());
                                List<Template.Layout> layouts = db.selector(Template.Layout.class).where(cond).findAll();
                                template.setData(layouts.toArray(new Template.Layout[layouts.size()]));

                                for (Template.Layout layout : layouts) {
                                    cond = WhereBuilder.b("parentId", "=", layout.getLayoutId());
                                    List<Template.Item> items = db.selector(Template.Item.class).where(cond).findAll();
                                    layout.setItems(items.toArray(new Template.Item[items.size()]));
                                }
                            }
                        }
                        templates = loaded;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * On first use, unpacks the shipped template files and then copies the template database,
     * so an interrupted install runs again.
     */
    private static void installTemplates() throws IOException {
        Context context = ViewUtils.getInstance().getContext();
        File db = context.getDatabasePath("puzzleTogether.db");
        if (!db.exists()) {
            File zip = new File(context.getCacheDir(), "puzzleTogether.zip");
            AssetFileCopier.copyAsset(context, "puzzleTogether.zip", zip);
            UnzipUtils.unzip(zip.getAbsolutePath(), PathUtils.getDirectory(Template.TABLE_NAME) + File.separator);
            zip.delete();
            AssetFileCopier.copyAsset(context, "puzzleTogether.db", db);
        }
    }

    /**
     * Example: guid "g1" gives <dir>/g1/g1.jpg, where dir is the directory for TABLE_NAME.
     */
    public static String getPreviewPath(String guid) {
        return PathUtils.getDirectory(Template.TABLE_NAME)+ File.separator + guid + File.separator + guid + ".jpg";
    }

    /**
     * Same folder as the preview image, but with any file name inside it.
     */
    public static String getFilePath(String guid, String fileName) {
        return PathUtils.getDirectory(Template.TABLE_NAME)+ File.separator + guid + File.separator + fileName;
    }
}
