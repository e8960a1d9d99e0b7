/*
 * Builds a greenDAO schema at version 3 with a single CastHistory entity, then runs DaoGenerator
 * to write the entity bean and DAO source files under DB/src/main/java-gen in the working
 * directory. main creates the schema, has addEntity fill in the entity and sets the DAO package
 * before calling generateAll, so all of these must be in place before that call.
 */
package com.melvabex.cast.db;

import java.io.File;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class UserDBGenerator {

    public static void main(String args[]) throws Exception {
        Schema schema = new Schema(3, "com.melvabex.cast.db.user.bean");

        addEntity(schema);

        schema.setDefaultJavaPackageDao("com.melvabex.cast.db.user");

        // Each $ is replaced by the platform separator, so a working directory of /work/app on
        // Unix gives /work/app/DB/src/main/java-gen.
        String DaoPackage = System.getProperty("user.dir") + "$DB$src$main$java-gen".replace("$", File.separator);
        System.out.println("DIR:" + System.getProperty("user.dir"));
        DaoGenerator daoGenerator = new DaoGenerator();
        daoGenerator.generateAll(schema, DaoPackage);

    }


    private static void addEntity(Schema schema) {
        Entity user = schema.addEntity("CastHistory");
        user.setDbName("cast_history");

        user.addIdProperty().autoincrement().primaryKey();
        user.addStringProperty("film_id");
        user.addStringProperty("name");//电影名
        user.addStringProperty("local_path");//如果是本地文件，路径，否则为空
        user.addLongProperty("play_seconds");//最后播放位置
        user.addLongProperty("film_seconds");//视频长度
        user.addLongProperty("play_time");//最后播放时间（开始播放时间）
        user.addIntProperty("media_type");
        user.addStringProperty("memo");//备注

        user.addLongProperty("reserve1");
        user.addLongProperty("reserve2");
        user.addStringProperty("reserve3");
        user.addStringProperty("reserve4");
        user.addFloatProperty("reserve5");

    }

}
